package unnamed;

/**
 * The item an ItemHolder holds.
 */
public interface HeldItem {
}
