/*
 * Runnable that replays one of three call listener callbacks, chosen by kind: 0 for connected, 1
 * for the branch logged as onConnectFailure, and any other value for ringing. Each branch logs and
 * updates the owning Call's state field e. Only when the owner's ListenerBinding id equals the
 * CallManager's current callId does it send that manager an event built from callInfoMap. On a
 * mismatch only the state update happens.
 */
package com.twilio.voice;

import com.selvonia.app.voice.CallService;

import unnamed.CallManager;
import com.twilio.voice.ListenerBinding;

public final class a implements Runnable {
    /**
     * Selects the branch in run(); values other than 0 and 1 fall through to the ringing branch.
     */
    public final byte kind;
    public final Call call;
    public final Call$1 listener;

    public a(Call$1 listener, Call call, byte kind) {
        this.kind = kind;
        this.listener = listener;
        this.call = call;
    }

    @Override
    public final void run() {
        ListenerBinding binding;

        switch (this.kind) {
            case 1:
                Call owner = this.listener.this$0;

                Call.w.log("Call::callListenerProxy::onConnectFailure(): {" + owner + "}");
                owner.e = 3;
                binding = owner.m;
                // Only the event is guarded by the id check; owner.e is already 3 whether or not
                // the ids match.
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).sendCallEvent("reconnected", CallManager.callInfoMap(binding.id, this.call));
                    return;
                }
                return;
            case 0:
                owner = this.listener.this$0;

                Call.w.log("Call::callListenerProxy::onConnected(): {" + owner + "}");
                owner.e = 3;
                // this.call.a is reassigned before the call is handed to callInfoMap.
                this.call.a = Call.b(owner, owner.q);
                binding = owner.m;
                // On a match the manager is marked connected with a wall-clock timestamp and a
                // refresh is requested before "accept" is sent.
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).connected = true;
                    ((CallManager) binding.target).connectedAt = System.currentTimeMillis();
                    CallService.requestRefresh(((CallManager) binding.target).context);
                    ((CallManager) binding.target).sendCallEvent("accept", CallManager.callInfoMap(binding.id, this.call));
                    return;
                }
                return;
            default:
                owner = this.listener.this$0;

                Call.w.log("Call::callListenerProxy::onRinging(): {" + owner + "}");
                // Ringing sets state 2, whereas the other two branches set 3.
                owner.e = 2;
                this.call.a = Call.b(owner, owner.q);
                binding = owner.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    ((CallManager) binding.target).sendCallEvent("ringing", CallManager.callInfoMap(binding.id, this.call));
                    return;
                }
                return;
        }
    }
}
