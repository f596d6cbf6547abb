package unnamed;

/**
 * A set of long values.
 */
public final class LongSet {
    public LongSet(int capacity) {
    }
}
