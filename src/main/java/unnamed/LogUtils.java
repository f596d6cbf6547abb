package unnamed;

import android.util.Log;

public final class LogUtils {

    /** Writes message to the Android log at error level. */
    public static void error(String message) {
        Log.e("EventPublisher", message);
    }
}
