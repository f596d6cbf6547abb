/*
 * Extends k with a single JSONObject field g and adds no methods.
 */
package com.twilio.voice;

import org.json.JSONObject;

public final class i extends k {
    public JSONObject g;
}
