// Stand-in for the Twilio Voice SDK (see README): what a call reports to, the caller's object and
// the id the caller gave the call.
package com.twilio.voice;

public class ListenerBinding {
    public final Object target;
    public final int id;

    public ListenerBinding(Object target, int id) {
        this.target = target;
        this.id = id;
    }
}
