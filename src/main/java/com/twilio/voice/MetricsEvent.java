/*
 * Event type that carries a JSON array of quality samples.
 */
package com.twilio.voice;

import org.json.JSONArray;

public final class MetricsEvent extends BaseEvent
{
  
    public JSONArray samples;
}
