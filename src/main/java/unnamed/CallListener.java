package unnamed;

import com.twilio.voice.ListenerBinding;

// The manager's binding to one call: the call's events carry this id, and the runnables skip them
// once the manager has moved on to another call.
public final class CallListener extends ListenerBinding {

    public CallListener(CallManager manager, int id) {
        super(manager, id);
    }
}
