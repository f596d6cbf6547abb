// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

import android.util.Pair;

import java.util.Map;

import org.json.JSONException;

import unnamed.LogUtils;

/** Publishes reports as events through an EventPublisher. */
public final class o {

    /** The value of a (value, type) pair as type c; null when the pair is absent. */
    public static Object b(Pair pair, Class c) {
        return pair == null ? null : c.cast(pair.first);
    }

    /** Reports the event the map names (name, level, group) with the builder's report. */
    public static void c(Map map, l builder, EventPublisher publisher, Logger log) {
        String name = (String) b((Pair) map.get("name"), String.class);
        log.log("event " + name);
        builder.b = "application/json";
        Constants.SeverityLevel level = Constants.SeverityLevel.valueOf((String) b((Pair) map.get("level"), String.class));
        d(builder.a(), level, (String) b((Pair) map.get("group"), String.class), name, publisher);
    }

    /** Makes an event of the report and sends it; nothing is sent when createEvent gives null. */
    public static void d(m report, Constants.SeverityLevel level, String group, String name, EventPublisher publisher) {
        JsonEvent event = publisher.createEvent(level, group, name, report.a);
        if (event == null) {
            return;
        }
        try {
            publisher.sendEvent(event);
        } catch (JSONException e) {
            LogUtils.error("event " + name + " not sent: " + e);
        }
    }
}
