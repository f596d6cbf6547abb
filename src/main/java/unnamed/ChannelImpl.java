package unnamed;

/**
 * The channel a Segment belongs to.
 */
public interface ChannelImpl {
    /** Completes the slot with the given global index after its receiver was cancelled. */
    void completeSlot(long globalIndex);
}
