package unnamed;

import android.util.Log;

public final class Logs {
    /** The log tag for one part of the app. */
    public static String forTag(String tag) {
        return tag;
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
