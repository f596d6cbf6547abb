// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/** Builder of a report: a() puts the fields that are set into its payload. */
public final class l {
    public String a;   // product name
    public String b;   // content type
    public String d;   // call SID
    public String h;   // warning values
    public String i;   // audio-level warning values
    public Pair j;     // warning threshold as a (value, type) pair
    public Long l;     // error code
    public String m;   // error message
    public Constants.CallMessageEventType O;
    public String P;   // message id

    public m a() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("product_name", a).put("content_type", b).put("call_sid", d)
                    .put("values", h).put("audio_level_values", i)
                    .put("threshold", j == null ? null : j.first)
                    .put("error_code", l).put("error_message", m)
                    .put("event_type", O).put("message_id", P);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new m(payload);
    }
}
