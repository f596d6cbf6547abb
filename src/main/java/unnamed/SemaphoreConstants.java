/*
 * Semaphore tuning values and marker symbols. The spin-cycle count and the segment size are read
 * from system properties, with defaults of 100 and 16, and four named markers are defined
 * alongside them.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES = SystemProps.readInt(100, "kotlinx.coroutines.semaphore.maxSpinCycles", 12);
    public static final NamedSymbol PERMIT = new NamedSymbol("PERMIT", (byte) 13);
    public static final NamedSymbol TAKEN = new NamedSymbol("TAKEN", (byte) 13);
    public static final NamedSymbol BROKEN = new NamedSymbol("BROKEN", (byte) 13);
    public static final NamedSymbol CANCELLED = new NamedSymbol("CANCELLED", (byte) 13);
    public static final int SEGMENT_SIZE = SystemProps.readInt(16, "kotlinx.coroutines.semaphore.segmentSize", 12);
}
