// Stand-in for the Twilio Voice SDK (see README): a call's own listener. It hands each step of the
// call to the main thread as the runnables a, b, c and d.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class Call$1 {
    public final Call this$0;
    final Handler h = new Handler(Looper.getMainLooper());

    Call$1(Call call) {
        this.this$0 = call;
    }

    void onRinging() {
        h.post(new a(this, this$0, (byte) 2));
    }

    void onConnected() {
        h.post(new a(this, this$0, (byte) 0));
    }

    void onReconnected() {
        h.post(new a(this, this$0, (byte) 1));
    }

    void onConnectFailure(CallException error) {
        h.post(new b(this, this$0, error, (byte) 0));
    }

    void onDisconnected(CallException error) {
        h.post(new b(this, this$0, error, (byte) 1));
    }

    void onReconnecting(CallException error) {
        h.post(new b(this, this$0, error, (byte) 2));
    }

    void onWarnings(Set current, Set previous) {
        h.post(new c(this, current, this$0, previous));
    }

    void onNetworkChanged(Voice.NetworkChangeEvent event) {
        h.post(new d(this$0, event, (byte) 1));
    }
}
