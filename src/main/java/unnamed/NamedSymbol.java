package unnamed;

/**
 * A unique marker object, compared by identity; the name is only for printing.
 */
public final class NamedSymbol {
    public final String name;

    public NamedSymbol(String name, byte kind) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
