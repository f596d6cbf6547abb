package unnamed;

/**
 * One span kept in a SpanCache under its id.
 */
public final class Span {
    public final long id;
    public final long value;
    public final String name;
    public final SpanCache cache;

    public Span(long id, long value, String name, SpanCache cache) {
        this.id = id;
        this.value = value;
        this.name = name;
        this.cache = cache;
    }
}
