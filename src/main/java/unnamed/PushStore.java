package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The "selvonia_push" preferences: this install's id, the pending answer and the ringing map. */
public class PushStore {

    public static SharedPreferences preferences(Context ctx) {
        return ctx.getSharedPreferences("selvonia_push", Context.MODE_PRIVATE);
    }

    /** This install's id, made on first use and kept. */
    public static synchronized String installId(Context ctx) {
        SharedPreferences prefs = preferences(ctx);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
