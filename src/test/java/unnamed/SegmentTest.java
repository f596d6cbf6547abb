/*
 * Checks cancelSlot on a segment whose slots hold different states. Slots that are buffered, done
 * receiving or closed keep their element and state, while slots holding a waiter are cleared and
 * marked interrupted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SegmentTest {
    @Test
    public void cancelSlotInterruptsWaitersAndCompletesTheReceiveSide() {
        List<Long> completed = new ArrayList<>();
        Segment segment = new Segment(2, null, completed::add, 0);
        Object[] states = {ChannelSymbols.BUFFERED, ChannelSymbols.DONE_RECEIVING, ChannelSymbols.CLOSED,
                new Waiter() { }, new Waiter() { }};
        for (int i = 0; i < 5; i++) {
            segment.setElement(i, "e");
            segment.setState(i, states[i]);
            // Passing 4 + SEGMENT_SIZE instead of 4 gives INTERRUPTED_SEND for slot 4, where slot
            // 3's plain index gave INTERRUPTED_RECEIVE.
            segment.cancelSlot(i == 4 ? i + ChannelSymbols.SEGMENT_SIZE : i, null);
        }
        // states holds each slot's element and state in pairs, element first.
        Object[] expected = {"e", states[0], "e", states[1], "e", states[2],
                null, ChannelSymbols.INTERRUPTED_RECEIVE, null, ChannelSymbols.INTERRUPTED_SEND};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], segment.states.get(i));
        }
        // Only the receive-side cancellation reports completion, with 2 * 32 + 3 = 67 built from
        // segment id 2 and slot 3.
        assertEquals(List.of(2L * 32 + 3), completed);
    }
}
