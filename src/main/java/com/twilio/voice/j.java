/*
 * Runnable that turns an event map from an EventListenerProxy into a published report. Kind 0
 * reads name, level, group, values and threshold from Pair entries, fills the builder returned by
 * proxy.a() and publishes the report with o.d. Every other kind hands the raw map, a builder from
 * proxy.a(), proxy.b and proxy.e to o.c.
 */
package com.twilio.voice;

import android.util.Pair;

import java.util.Map;

public final class j implements Runnable {
    public final byte kind;
    public final Map event;
    public final EventListenerProxy proxy;

    public j(EventListenerProxy proxy, Map event, byte kind) {
        this.kind = kind;
        this.proxy = proxy;
        this.event = event;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                l builder = this.proxy.a();
                EventPublisher eventPublisher = this.proxy.b;
                String name = (String) o.b((Pair) this.event.get("name"), String.class);
                // The level string must match a SeverityLevel constant exactly, because valueOf
                // throws IllegalArgumentException for any other text.
                Constants.SeverityLevel severityLevel = Constants.SeverityLevel.valueOf((String) o.b((Pair) this.event.get("level"), String.class));
                String group = (String) o.b((Pair) this.event.get("group"), String.class);
                String warningGroup = (String) o.b((Pair) this.event.get("group"), String.class);
                String values = (String) o.b((Pair) this.event.get("values"), String.class);
                // threshold is kept as the raw Pair, unlike the other entries, which are passed
                // through o.b with String.class.
                Pair pair = (Pair) this.event.get("threshold");
                m report;
                // For "audio-level-warning-raised" the values go into field i, otherwise into h;
                // threshold and content type are set the same way in both branches.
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
                // Kinds 1, 2 and the default take the same call, so the kind value has no effect
                // beyond not being 0.
                o.c(this.event, this.proxy.a(), this.proxy.b, this.proxy.e);
                return;
            case 2:
                o.c(this.event, this.proxy.a(), this.proxy.b, this.proxy.e);
                return;
            default:
                o.c(this.event, this.proxy.a(), this.proxy.b, this.proxy.e);
                return;
        }
    }
}
