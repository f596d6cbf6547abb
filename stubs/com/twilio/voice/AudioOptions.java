// Stand-in for the Twilio Voice SDK (see README): audio options of a connect; none are set here.
package com.twilio.voice;

public class AudioOptions {
}
