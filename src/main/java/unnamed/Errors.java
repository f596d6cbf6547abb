package unnamed;

public final class Errors {

    /** Fails the current operation with the given message. */
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
