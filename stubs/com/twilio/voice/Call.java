// Stand-in for the Twilio Voice SDK (see README): the SDK's media engine and cloud cannot run here.
// A call made by Voice.a plays its progress through its Call$1 on the main thread; disconnect,
// mute, hold and digits act on this call's own state.
package com.twilio.voice;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class Call {
    /** A user-defined message sent or received on a call. */
    public interface CallMessageListener {
        void onMessageFailure(String callSid, String messageId, VoiceException voiceException);

        void onMessageReceived(String callSid, CallMessage callMessage);

        void onMessageSent(String callSid, String messageId);
    }

    public static final Logger w = Logger.getLogger(Call.class);

    // Call SID, known from ringing on.
    public String a;
    public final Context d;
    // 1 connecting, 2 ringing, 3 connected, 4 reconnecting, 5 disconnected.
    public int e = 1;
    public final ListenerBinding m;
    // Per-call identity the SID is made from.
    public final UUID q = UUID.randomUUID();
    // Connectivity receiver, registered while the call lasts.
    public BroadcastReceiver s;
    public final Call$1 listener = new Call$1(this);
    public boolean muted;
    public boolean onHold;
    public final StringBuilder digits = new StringBuilder();
    // Parameters sent with the connect.
    public final Map params;

    Call(Context context, ListenerBinding binding, Map params) {
        this.d = context;
        this.m = binding;
        this.params = params;
    }

    static String b(Call call, UUID id) {
        return call.a != null ? call.a : "CA" + id.toString().replace("-", "");
    }

    /** Disconnects; a call the SDK no longer holds does nothing. */
    public void d() {
        if (!Voice.j.remove(this)) {
            return;
        }
        w.log("Call::disconnect(): {" + this + "}");
        j();
        listener.onDisconnected(null);
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void hold(boolean hold) {
        onHold = hold;
    }

    public void sendDigits(String sent) {
        digits.append(sent);
    }

    /** A lost network turns a connected call into reconnecting; its return reconnects it. */
    void g(Voice.NetworkChangeEvent event) {
        if (event == Voice.NetworkChangeEvent.CONNECTION_LOST && e == 3) {
            listener.onWarnings(Collections.singleton("high-packet-loss"), Collections.emptySet());
            listener.onReconnecting(new CallException(53001, "Signaling connection disconnected"));
        } else if (event == Voice.NetworkChangeEvent.CONNECTION_CHANGED && e == 4) {
            listener.onWarnings(Collections.emptySet(), Collections.singleton("high-packet-loss"));
            listener.onReconnected();
        }
    }

    /** The call has ended; with no media engine here, releasing it is only logged. */
    void i() {
        w.log("Call::release(): {" + this + "}");
    }

    /** Stops the call's progress: nothing still pending is played. */
    void j() {
        listener.h.removeCallbacksAndMessages(null);
    }
}
