// Stand-in for the Twilio Voice SDK (see README): a user-defined message received on a call.
package com.twilio.voice;

public final class CallMessage {
    private final String voiceEventSID;

    public CallMessage(String voiceEventSID) {
        this.voiceEventSID = voiceEventSID;
    }

    public String getVoiceEventSID() {
        return voiceEventSID;
    }
}
