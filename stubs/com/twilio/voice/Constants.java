// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

public final class Constants {

    public enum SeverityLevel { INFO, WARNING, ERROR }

    public enum CallMessageEventType { SENT, RECEIVED }

    /** A media track's direction (ExtendedStats). */
    public enum Direction { }

    /** The product name the reports carry. */
    public static String getClientSdkProductName() {
        return "voice-android";
    }
}
