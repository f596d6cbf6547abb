/*
 * Runnable that dispatches on kind: 1 passes a network change event to Call.g, and 0 passes a
 * CallInvite to the static CallInviteProxy.a. Any other value sends a network change event to
 * CallInviteProxy.networkChange.
 */
package com.twilio.voice;

public final class d implements Runnable {
    public final byte kind;
    public final Object payload;
    public final Object target;

    /**
     * target and payload are untyped, so the kind must match their real types, or the casts in
     * run() throw ClassCastException.
     */
    public d(Object target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((Call) this.target).g((Voice.NetworkChangeEvent) this.payload);
                return;
            case 0:
                CallInviteProxy.a((CallInviteProxy) this.target, (CallInvite) this.payload);
                return;
            default:
                ((CallInviteProxy) this.target).networkChange((Voice.NetworkChangeEvent) this.payload);
                return;
        }
    }
}
