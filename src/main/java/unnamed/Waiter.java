package unnamed;

/**
 * A party waiting in a channel slot.
 */
public interface Waiter {
}
