/*
 * Turns a failed check into an IllegalStateException carrying the message.
 */
package unnamed;

public final class Assertions {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
