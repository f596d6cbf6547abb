/*
 * Holds one fixed tag number, set at construction, and returns it unchanged from tag().
 */
package unnamed;

public final class ProtoTagValue implements ProtoTag {
    private final int tag;

    public ProtoTagValue(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }
}
