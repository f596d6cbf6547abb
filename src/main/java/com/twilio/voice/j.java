package com.twilio.voice;

import android.util.Pair;

import java.util.Map;

/**
 * Kind 0 builds and publishes a warning report from the map. Kinds 1, 2 and any other all make the
 * same o.c call.
 */
public final class j implements Runnable {
    public final byte c;
    public final Map e;
    public final EventListenerProxy d;

    public j(EventListenerProxy eventListenerProxy, Map map, byte kind) {
        this.c = kind;
        this.d = eventListenerProxy;
        this.e = map;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0:
                l builder = this.d.a();
                EventPublisher eventPublisher = this.d.b;
                // Map.get returns null for an absent key, and that null is what o.b receives.
                String name = (String) o.b((Pair) this.e.get("name"), String.class);
                // valueOf throws IllegalArgumentException when the level names no SeverityLevel
                // constant.
                Constants.SeverityLevel severityLevel = Constants.SeverityLevel.valueOf((String) o.b((Pair) this.e.get("level"), String.class));
                String group = (String) o.b((Pair) this.e.get("group"), String.class);
                // "group" is read a second time. Its value picks which builder field holds the
                // values string.
                String warningGroup = (String) o.b((Pair) this.e.get("group"), String.class);
                String values = (String) o.b((Pair) this.e.get("values"), String.class);
                Pair pair = (Pair) this.e.get("threshold");
                m report;
                // The "audio-level-warning-raised" group stores values in builder.i and every
                // other group stores them in builder.h. The threshold pair goes to builder.j
                // either way.
                if (warningGroup.equals("audio-level-warning-raised")) {
                    builder.i = values;
                    builder.j = pair;
                    builder.b = "application/json";
                    report = builder.a();
                } else {
                    builder.h = values;
                    builder.j = pair;
                    builder.b = "application/json";
                    report = builder.a();
                }
                o.d(report, severityLevel, group, name, eventPublisher);
                return;
            case 1:
                o.c(this.e, this.d.a(), this.d.b, this.d.e);
                return;
            case 2:
                o.c(this.e, this.d.a(), this.d.b, this.d.e);
                return;
            default:
                o.c(this.e, this.d.a(), this.d.b, this.d.e);
                return;
        }
    }
}
