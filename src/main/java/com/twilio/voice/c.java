package com.twilio.voice;

import java.util.Set;

public final class c implements Runnable {
    public final Call$1 c;

    /**
     * Only the listener is kept. Both sets and the call are dropped, so run() can only log.
     */
    public c(Call$1 listener, Set set, Call call, Set set2) {
        this.c = listener;
    }

    @Override
    public final void run() {
        Call c = this.c.this$0;
        Call.w.log("Call::callListenerProxy::onCallQualityWarningsChanged(): {" + c + "}");
    }
}
