package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A segment of a channel's slots, linked to the one before it.
 */
public abstract class SegmentBase {
    public final long id;
    public volatile SegmentBase prev;
    /** Slots cleaned so far. */
    public final AtomicInteger cleaned = new AtomicInteger();

    public SegmentBase(long id, SegmentBase prev, int pointers) {
        this.id = id;
        this.prev = prev;
    }

    public abstract int getSize();

    public abstract void cancelSlot(int i, ExecutionContext context);

    public void onSlotCleaned() {
        cleaned.incrementAndGet();
    }
}
