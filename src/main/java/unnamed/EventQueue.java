package unnamed;

/**
 * The event loop a blocked thread runs while it waits.
 */
public interface EventQueue {
}
