package unnamed;

/**
 * An object with an id, kept in a Registry.
 */
public class TrackedEntity {
    public final Registry registry;
    public final long id;

    public TrackedEntity(Registry registry, long id) {
        this.registry = registry;
        this.id = id;
    }
}
