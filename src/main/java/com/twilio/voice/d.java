package com.twilio.voice;

/**
 * Kind 1 passes a network change to the Call, and kind 0 passes an invite to CallInviteProxy.a.
 * Any other kind passes a network change to the invite proxy. The payload must match the kind or
 * the cast throws ClassCastException.
 */
public final class d implements Runnable {
    public final byte c;
    public final Object e;
    public final Object d;

    public d(Object target, Object payload, byte kind) {
        this.c = kind;
        this.d = target;
        this.e = payload;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 1:
                ((Call) this.d).g((Voice.NetworkChangeEvent) this.e);
                return;
            case 0:
                CallInviteProxy.a((CallInviteProxy) this.d, (CallInvite) this.e);
                return;
            default:
                ((CallInviteProxy) this.d).networkChange((Voice.NetworkChangeEvent) this.e);
                return;
        }
    }
}
