package unnamed;

public final class Checks {

    /** Throws NullPointerException with the message when value is null. */
    public static void notNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Argument-free check point: its callers have nothing left to verify. */
    public static void verify() {
    }
}
