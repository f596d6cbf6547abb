/*
 * Runnable for a change in call-quality warnings that only logs the owning Call; the two warning
 * sets and the call given to the constructor are not stored.
 */
package com.twilio.voice;

import java.util.Set;

public final class c implements Runnable {
    public final Call$1 listener;

    public c(Call$1 listener, Set current, Call call, Set previous) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Call owner = this.listener.this$0;
        Call.w.log("Call::callListenerProxy::onCallQualityWarningsChanged(): {" + owner + "}");
    }
}
