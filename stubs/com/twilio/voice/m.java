// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

import org.json.JSONObject;

/** A built report: the JSON payload of one telemetry event. */
public final class m extends k {
    public final JSONObject a;

    m(JSONObject payload) {
        this.a = payload;
    }
}
