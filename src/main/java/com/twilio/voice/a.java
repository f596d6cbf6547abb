package com.twilio.voice;

import com.selvonia.app.voice.CallService;

import unnamed.CallManager;
import com.twilio.voice.ListenerBinding;

/**
 * Runs one call callback chosen by kind: 0 sends "accept", 1 sends "reconnected", and any other
 * value sends "ringing".
 */
public final class a implements Runnable {
    public final byte c;
    public final Call e;
    public final Call$1 d;

    public a(Call$1 listener, Call call, byte kind) {
        this.c = kind;
        this.d = listener;
        this.e = call;
    }

    @Override
    public final void run() {
        ListenerBinding binding;

        switch (this.c) {
            case 1:
                Call c = this.d.this$0;

                Call.w.log("Call::callListenerProxy::onConnectFailure(): {" + c + "}");
                // The state and log always change, even when the binding no longer matches the
                // manager's current callId. In that case only the event is skipped.
                c.e = 3;
                binding = c.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).sendCallEvent("reconnected", CallManager.callInfoMap(binding.id, this.e));
                    return;
                }
                return;
            case 0:
                c = this.d.this$0;

                Call.w.log("Call::callListenerProxy::onConnected(): {" + c + "}");
                c.e = 3;
                // this.e.a is reassigned before the call is handed to callInfoMap.
                this.e.a = Call.b(c, c.q);
                binding = c.m;
                // The manager is marked connected and CallService is told before the "accept"
                // event goes out.
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).connected = true;
                    ((CallManager) binding.target).connectedAt = System.currentTimeMillis();
                    CallService.requestRefresh(((CallManager) binding.target).context);
                    ((CallManager) binding.target).sendCallEvent("accept", CallManager.callInfoMap(binding.id, this.e));
                    return;
                }
                return;
            default:
                c = this.d.this$0;

                Call.w.log("Call::callListenerProxy::onRinging(): {" + c + "}");
                c.e = 2;
                this.e.a = Call.b(c, c.q);
                binding = c.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).sendCallEvent("ringing", CallManager.callInfoMap(binding.id, this.e));
                    return;
                }
                return;
        }
    }
}
