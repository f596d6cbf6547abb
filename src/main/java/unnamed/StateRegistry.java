package unnamed;

/**
 * Registry of the providers whose state is saved with their owner.
 */
public interface StateRegistry {
    void register(String key, StateProvider provider);
}
