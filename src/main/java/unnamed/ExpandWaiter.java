package unnamed;

/**
 * A waiting party put in a slot by a buffer expansion.
 */
public final class ExpandWaiter {
}
