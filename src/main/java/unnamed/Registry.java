package unnamed;

/**
 * Keeps the TrackedEntity objects made for it.
 */
public interface Registry {
}
