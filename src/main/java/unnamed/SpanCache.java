package unnamed;

import androidx.collection.LongSparseArray;

public class SpanCache extends TrackedEntity {
    public final LongSparseArray cache;
    public volatile Span firstSpan;
    public volatile Span lastSpan;

    public SpanCache(Registry registry, int i, String str) {
        super(registry, IdGenerator.counter.incrementAndGet());
        this.cache = new LongSparseArray(6);
    }

    /**
     * The lock on cache makes lookup and insert one step, so concurrent callers with the same id
     * always get the same Span.
     */
    public Span getOrCreate(long id, long value, String name) {
        Span span;
        synchronized (this.cache) {
            LongSparseArray map = this.cache;
            span = (Span) map.get(id);
            if (span == null) {
                span = new Span(id, value, name, this);
                map.put(id, span);
            }
        }
        return span;
    }
}
