package com.twilio.voice;

import android.util.Log;

import java.util.HashMap;

import unnamed.CallManager;
import com.twilio.voice.ListenerBinding;

/**
 * Kind 0 is connect failure, 1 is disconnect and 2 is reconnecting. Any other value, including 3
 * from the invite constructor, forwards to CallInviteProxy.b.
 */
public final class b implements Runnable {
    public final byte c;
    public final Object e;
    public final CallException f;
    public final Object d;

    public b(Call$1 listener, Call call, CallException callException, byte kind) {
        this.c = kind;
        this.d = listener;
        this.e = call;
        this.f = callException;
    }

    /**
     * Kind is fixed at 3, so run() takes the default branch. The Call$1 and Call casts are
     * therefore never applied to these fields.
     */
    public b(CallInviteProxy handler, CallException error, CancelledCallInvite event) {
        c = 3;
        this.d = handler;
        this.f = error;
        e = event;
    }

    @Override
    public final void run() {
        int count;
        switch (this.c) {
            case 0:
                Call$1 l = (Call$1) this.d;
                Call call = (Call) this.e;
                Call c = l.this$0;
                Call.w.log("Call::callListenerProxy::onConnectFailure(): {" + c + "}");
                // Cases 0 and 1 share this teardown. It unregisters the receiver, clears s,
                // removes the call from Voice.j and Voice.l, and sets state 5 before i(). All of
                // it runs whether or not the binding still matches.
                l.this$0.j();
                l.this$0.d.unregisterReceiver(l.this$0.s);
                l.this$0.s = null;
                Voice.j.remove(c);
                Voice.l.remove(c);
                l.this$0.e = 5;
                l.this$0.i();
                ListenerBinding binding = c.m;
                if (binding.id == ((CallManager) binding.target).callId) {
                    Log.w("TPCallManager", "connect failure " + this.f.getErrorCode() + " " + this.f.getMessage());
                    count = this.f.getErrorCode();
                    HashMap intent = CallManager.callInfoMap(binding.id, call);
                    // The message goes through String.valueOf, so a null message is sent as the
                    // text "null".
                    intent.put("code", count);
                    intent.put("message", String.valueOf(this.f.getMessage()));
                    ((CallManager) binding.target).endCall();
                    ((CallManager) binding.target).sendCallEvent("error", intent);
                    return;
                }
                return;
            case 1:
                Call$1 l2 = (Call$1) this.d;
                Call call2 = (Call) this.e;
                Call c2 = l2.this$0;
                Call.w.log("Call::callListenerProxy::onDisconnected(): {" + c2 + "}");
                l2.this$0.j();
                l2.this$0.d.unregisterReceiver(l2.this$0.s);
                l2.this$0.s = null;
                Voice.j.remove(c2);
                Voice.l.remove(c2);
                l2.this$0.e = 5;
                l2.this$0.i();
                ListenerBinding binding2 = c2.m;
                // endCall runs before the event in both outcomes.
                if (binding2.id == ((CallManager) binding2.target).callId) {
                    HashMap intent2 = CallManager.callInfoMap(binding2.id, call2);
                    ((CallManager) binding2.target).endCall();
                    // A non-null exception turns the disconnect into an "error" event with code
                    // and message instead of "disconnect".
                    if (this.f != null) {
                        Log.w("TPCallManager", "disconnected with error " + this.f.getErrorCode() + " " + this.f.getMessage());
                        count = this.f.getErrorCode();
                        intent2.put("code", count);
                        intent2.put("message", String.valueOf(this.f.getMessage()));
                        ((CallManager) binding2.target).sendCallEvent("error", intent2);
                        return;
                    }
                    ((CallManager) binding2.target).sendCallEvent("disconnect", intent2);
                    return;
                }
                return;
            case 2:
                Call$1 l3 = (Call$1) this.d;
                Call call3 = (Call) this.e;
                Call c3 = l3.this$0;
                Call.w.log("Call::callListenerProxy::onReconnecting(): {" + c3 + "}");
                // State 4 is set even for a stale binding. The event carries only the exception's
                // code, with no message.
                c3.e = 4;
                ListenerBinding binding3 = c3.m;
                if (binding3.id == ((CallManager) binding3.target).callId) {
                    HashMap intent3 = CallManager.callInfoMap(binding3.id, call3);
                    intent3.put("code", f.getErrorCode());
                    ((CallManager) binding3.target).sendCallEvent("reconnecting", intent3);
                    return;
                }
                return;
            default:
                CallInviteProxy.b((CallInviteProxy) this.d, this.f, (CancelledCallInvite) this.e);
                return;
        }
    }
}
