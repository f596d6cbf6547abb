// Stand-in for the Twilio Voice SDK (see README): an incoming call invite. This app gets its rings
// by push, so none arrive through the SDK here.
package com.twilio.voice;

public class CallInvite {
}
