// Stand-in for the Twilio Voice SDK (see README): an error on a call.
package com.twilio.voice;

public class CallException extends VoiceException {
    public CallException(int errorCode, String message) {
        super(errorCode, message);
    }
}
