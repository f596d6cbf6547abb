package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The rings that are ringing: call id to expiry, as JSON under "ringing". */
public class RingStore {

    public static SharedPreferences prefs(Context ctx) {
        return PushStore.preferences(ctx);
    }

    /** The stored map, or an empty one when there is none or it cannot be read. */
    public static JSONObject loadRinging(Context ctx) {
        try {
            return new JSONObject(prefs(ctx).getString("ringing", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
