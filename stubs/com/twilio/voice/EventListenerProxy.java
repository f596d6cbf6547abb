// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
package com.twilio.voice;

/** Source of a call's warning and event reports, which j publishes through b. */
public final class EventListenerProxy {
    public EventPublisher b;
    public String c;   // call SID
    public final Logger e = Logger.getLogger(EventListenerProxy.class);

    /** A report builder with the product name and call SID set. */
    public l a() {
        l builder = new l();
        builder.a = Constants.getClientSdkProductName();
        builder.d = c;
        return builder;
    }
}
