package unnamed;

import android.util.Log;

/**
 * Reports states and values that should not occur; the caller then returns.
 */
public final class Failures {

    public static void reportUnexpected(String message, Object value) {
        Log.e("Failures", message + value);
    }

    public static void reportMissing(String message, CharSequence names) {
        Log.e("Failures", message + names);
    }
}
