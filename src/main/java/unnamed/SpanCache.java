package unnamed;

import androidx.collection.LongSparseArray;

public class SpanCache extends TrackedEntity {
    public final LongSparseArray cache;
    public volatile Span firstSpan;
    public volatile Span lastSpan;

    public SpanCache(Registry registry, int i, String str) {
        super(registry, IdGenerator.counter.incrementAndGet());
        int i2 = GlobalState.value;
        this.cache = new LongSparseArray(6);
        new LongSet(6);
    }

    /**
     * The lock on cache makes lookup and insert one step, so concurrent callers with the same j
     * always get the same Span.
     */
    public Span getOrCreate(long j, long j2, String str) {
        Span span;
        synchronized (this.cache) {
            LongSparseArray map = this.cache;
            span = (Span) map.get(j);
            if (span == null) {
                span = new Span(j, j2, str, this);
                map.put(j, span);
            }
        }
        return span;
    }
}
