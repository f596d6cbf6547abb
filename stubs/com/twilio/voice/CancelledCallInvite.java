// Stand-in for the Twilio Voice SDK (see README): a cancelled incoming call invite.
package com.twilio.voice;

public class CancelledCallInvite {
}
