/*
 * Holds the segment size and the marker objects a channel slot can hold. NamedSymbol keeps Object
 * identity equality, so slots must be compared against these exact instances. Several printed
 * names differ from the constant names; for example, CLOSED prints as <CHANNEL_CLOSED>.
 */
package unnamed;

/**
 * Segment size and the states a channel slot can hold.
 */
public final class ChannelSymbols {
    public static final int SEGMENT_SIZE = 32;
    public static final NamedSymbol BUFFERED = new NamedSymbol("BUFFERED", (byte) 13);
    public static final NamedSymbol RESUMING_BY_RECEIVER = new NamedSymbol("RESUMING_BY_RCV", (byte) 13);
    public static final NamedSymbol RESUMING_BY_EXPANDER = new NamedSymbol("RESUMING_BY_EB", (byte) 13);
    public static final NamedSymbol DONE_RECEIVING = new NamedSymbol("DONE_RCV", (byte) 13);
    public static final NamedSymbol INTERRUPTED_SEND = new NamedSymbol("INTERRUPTED_SEND", (byte) 13);
    public static final NamedSymbol INTERRUPTED_RECEIVE = new NamedSymbol("INTERRUPTED_RCV", (byte) 13);
    public static final NamedSymbol CLOSED = new NamedSymbol("CHANNEL_CLOSED", (byte) 13);
}
