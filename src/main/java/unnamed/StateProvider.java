package unnamed;

/**
 * Gives the state saved under its key in a StateRegistry.
 */
public interface StateProvider {
}
