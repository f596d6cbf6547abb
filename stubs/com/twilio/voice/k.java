// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

/** Base of a report (i adds a JSON field to it). */
public class k {
}
