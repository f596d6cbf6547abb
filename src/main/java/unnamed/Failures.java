package unnamed;

import java.util.logging.Logger;

/**
 * Reports states and values that should not occur; the caller then returns.
 */
public final class Failures {
    static final Logger LOG = Logger.getLogger("Failures");

    public static void reportUnexpected(String message, Object value) {
        LOG.severe(message + value);
    }

    public static void reportMissing(String message, CharSequence names) {
        LOG.severe(message + names);
    }
}
