/*
 * Holds one segment of a channel's slot array. states interleaves two entries per slot: the
 * element at 2*i and the slot state at 2*i+1. cancelSlot uses a compare-and-set loop to move a
 * waiting slot to an interrupted state, then clears its element. For a receive-side cancel it also
 * tells the channel that the slot's global index is complete before signalling cleanup.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class Segment extends SegmentBase {
    public final ChannelImpl channel;
    public final AtomicReferenceArray states;

    public Segment(long j, Segment segment, ChannelImpl channel, int i) {
        super(j, segment, i);
        this.channel = channel;
        this.states = new AtomicReferenceArray(ChannelSymbols.SEGMENT_SIZE * 2);
    }

    @Override // unnamed.SegmentBase
    public final int getSize() {
        return ChannelSymbols.SEGMENT_SIZE;
    }

    @Override // unnamed.SegmentBase
    public final void cancelSlot(int i, ExecutionContext context) {
        int size = ChannelSymbols.SEGMENT_SIZE;
        // An index of SEGMENT_SIZE or more means a send-side cancel of slot i - SEGMENT_SIZE. With
        // a size of 32, for example, index 35 means slot 3 from the sender.
        boolean z = i >= size;
        if (z) {
            i -= size;
        }
        this.states.get(i * 2);
        while (true) {
            Object state = getState(i);
            ChannelImpl channel = this.channel;
            if (!(state instanceof Waiter) && !(state instanceof ExpandWaiter)) {
                // The slot is already interrupted, so only the leftover element needs clearing.
                if (state == ChannelSymbols.INTERRUPTED_SEND || state == ChannelSymbols.INTERRUPTED_RECEIVE) {
                    setElement(i, null);
                    if (z) {
                        channel.getClass();
                    }
                    return;
                }
                // Another party is resuming this slot; spin until it settles
                if (state == ChannelSymbols.RESUMING_BY_EXPANDER || state == ChannelSymbols.RESUMING_BY_RECEIVER) {
                    continue;
                }
                // A buffered, fully received or closed slot has nothing left to cancel.
                if (state == ChannelSymbols.BUFFERED || state == ChannelSymbols.DONE_RECEIVING || state == ChannelSymbols.CLOSED) {
                    return;
                }
                Failures.reportUnexpected("unexpected state: ", state);
                return;
            }
            // If the compare-and-set loses, the state has changed, so the loop reads it again and
            // decides afresh.
            if (!casState(i, state, z ? ChannelSymbols.INTERRUPTED_SEND : ChannelSymbols.INTERRUPTED_RECEIVE)) {
                continue;
            }
            setElement(i, null);
            cleanUp(i, !z);
            if (z) {
                channel.getClass();
            }
            return;
        }
    }

    /**
     * Loops while the slot still holds obj, and returns false only once another thread has changed
     * the state.
     */
    public final boolean casState(int i, Object obj, Object obj2) {
        int i2 = (i * 2) + 1;
        AtomicReferenceArray array;
        do {
            array = this.states;
            if (array.compareAndSet(i2, obj, obj2)) {
                return true;
            }
        } while (array.get(i2) == obj);
        return false;
    }

    public final Object getState(int i) {
        return this.states.get((i * 2) + 1);
    }

    public final void cleanUp(int i, boolean z) {
        if (z) {
            ChannelImpl channel = this.channel;
            channel.getClass();
            // The global slot position is id * SEGMENT_SIZE + i. For example, id 2, slot 5 and a
            // size of 32 give 69.
            long j = id;
            long j2 = ChannelSymbols.SEGMENT_SIZE;
            channel.completeSlot((j * j2) + i);
        }
        onSlotCleaned();
    }

    public final void setElement(int i, Object obj) {
        this.states.set(i * 2, obj);
    }

    public final void setState(int i, Object obj) {
        this.states.set((i * 2) + 1, obj);
    }
}
