package unnamed;

import android.os.Bundle;

import java.util.Map;

/** A delivered push message: its raw extras, and its data once read from them. */
public class PushMessage {

    public Bundle bundle;
    public Map<String, String> data;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
