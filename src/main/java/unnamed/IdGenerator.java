package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Source of unique TrackedEntity ids.
 */
public final class IdGenerator {
    public static final AtomicLong counter = new AtomicLong();
}
