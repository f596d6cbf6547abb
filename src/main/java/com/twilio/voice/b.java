/*
 * Runnable that carries call teardown and error callbacks, plus the cancelled-invite callback,
 * with kind choosing the path. Kinds 0 (connect failure) and 1 (disconnect) run the same cleanup
 * on the owning Call: j(), unregister receiver s and null it, remove the call from Voice.j and
 * Voice.l, set state e to 5, then call i(). Kind 2 marks the call as reconnecting with state 4.
 * For these call kinds an event reaches the CallManager only if the binding id equals its current
 * callId. The second constructor always sets kind 3, which the default branch hands to
 * CallInviteProxy.b.
 */
package com.twilio.voice;

import android.util.Log;

import java.util.HashMap;

import unnamed.CallManager;
import com.twilio.voice.ListenerBinding;

public final class b implements Runnable {
    public final byte kind;
    public final Object payload;
    public final CallException error;
    /**
     * Holds the Call$1 listener or the CallInviteProxy, depending on the constructor used.
     * Likewise payload holds the Call or the CancelledCallInvite, and run() casts both according
     * to kind.
     */
    public final Object target;

    public b(Call$1 listener, Call call, CallException callException, byte kind) {
        this.kind = kind;
        this.target = listener;
        this.payload = call;
        this.error = callException;
    }

    public b(CallInviteProxy handler, CallException error, CancelledCallInvite event) {
        kind = 3;
        this.target = handler;
        this.error = error;
        payload = event;
    }

    @Override
    public final void run() {
        int code;
        switch (this.kind) {
            case 0:
                Call$1 listener = (Call$1) this.target;
                Call call = (Call) this.payload;
                Call owner = listener.this$0;
                Call.w.log("Call::callListenerProxy::onConnectFailure(): {" + owner + "}");
                // Cleanup runs before the id check, so it happens even when the manager now tracks
                // a different call.
                listener.this$0.j();
                listener.this$0.d.unregisterReceiver(listener.this$0.s);
                listener.this$0.s = null;
                Voice.j.remove(owner);
                Voice.l.remove(owner);
                listener.this$0.e = 5;
                listener.this$0.i();
                ListenerBinding binding = owner.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    Log.w("TPCallManager", "connect failure " + this.error.getErrorCode() + " " + this.error.getMessage());
                    code = this.error.getErrorCode();
                    // The info map is built and given the code and message before endCall() runs
                    // and the "error" event is sent.
                    HashMap info = CallManager.callInfoMap(binding.id, call);
                    info.put("code", code);
                    info.put("message", String.valueOf(this.error.getMessage()));
                    ((CallManager) binding.target).endCall();
                    ((CallManager) binding.target).sendCallEvent("error", info);
                    return;
                }
                return;
            case 1:
                listener = (Call$1) this.target;
                call = (Call) this.payload;
                owner = listener.this$0;
                Call.w.log("Call::callListenerProxy::onDisconnected(): {" + owner + "}");
                listener.this$0.j();
                listener.this$0.d.unregisterReceiver(listener.this$0.s);
                listener.this$0.s = null;
                Voice.j.remove(owner);
                Voice.l.remove(owner);
                listener.this$0.e = 5;
                listener.this$0.i();
                binding = owner.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    HashMap info = CallManager.callInfoMap(binding.id, call);
                    ((CallManager) binding.target).endCall();
                    // Here the error is optional: a null error produces a plain "disconnect"
                    // event, while a non-null one produces "error". For example, an error with
                    // code 5 adds code=5 plus its message to the map.
                    if (this.error != null) {
                        Log.w("TPCallManager", "disconnected with error " + this.error.getErrorCode() + " " + this.error.getMessage());
                        code = this.error.getErrorCode();
                        info.put("code", code);
                        info.put("message", String.valueOf(this.error.getMessage()));
                        ((CallManager) binding.target).sendCallEvent("error", info);
                        return;
                    }
                    ((CallManager) binding.target).sendCallEvent("disconnect", info);
                    return;
                }
                return;
            case 2:
                listener = (Call$1) this.target;
                call = (Call) this.payload;
                owner = listener.this$0;
                Call.w.log("Call::callListenerProxy::onReconnecting(): {" + owner + "}");
                // Reconnecting does no cleanup; it sets state 4 and keeps the call registered.
                owner.e = 4;
                binding = owner.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    HashMap info = CallManager.callInfoMap(binding.id, call);
                    // Only the code is added, not the message, and the error is read directly, so
                    // kind 2 needs a non-null error.
                    info.put("code", error.getErrorCode());
                    ((CallManager) binding.target).sendCallEvent("reconnecting", info);
                    return;
                }
                return;
            default:
                // Reached through the second constructor, which sets kind 3.
                CallInviteProxy.b((CallInviteProxy) this.target, this.error, (CancelledCallInvite) this.payload);
                return;
        }
    }
}
