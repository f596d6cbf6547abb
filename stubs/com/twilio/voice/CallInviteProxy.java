// Stand-in for the Twilio Voice SDK (see README): the listener side of incoming invites. This app
// gets its rings by push, so it only logs what reaches it.
package com.twilio.voice;

public class CallInviteProxy {
    private static final Logger logger = Logger.getLogger(CallInviteProxy.class);

    static void a(CallInviteProxy proxy, CallInvite invite) {
        logger.log("CallInviteProxy::onCallInvite(): {" + invite + "}");
    }

    static void b(CallInviteProxy proxy, CallException error, CancelledCallInvite invite) {
        logger.log("CallInviteProxy::onCancelledCallInvite(): {" + invite + "} " + error);
    }

    void networkChange(Voice.NetworkChangeEvent event) {
        logger.log("CallInviteProxy::networkChange(): " + event);
    }
}
