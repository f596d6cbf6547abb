/*
 * Checks that SpanCache.getOrCreate returns the same Span for a repeated id (42) and a different
 * one for a new id (43).
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SpanCacheTest {
    @Test
    public void getOrCreateGivesOneSpanPerId() {
        SpanCache cache = new SpanCache(null, 0, "cache");
        Span first = cache.getOrCreate(42, 1, "span");
        assertSame(first, cache.getOrCreate(42, 1, "span"));
        assertNotSame(first, cache.getOrCreate(43, 1, "span"));
    }
}
