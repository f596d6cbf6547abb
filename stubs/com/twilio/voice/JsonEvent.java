// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
// An event whose payload is a JSON object.
package com.twilio.voice;

import org.json.JSONObject;

public final class JsonEvent extends BaseEvent {
    public JSONObject payload;
}
