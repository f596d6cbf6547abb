package unnamed;

import java.util.Map;

/**
 * A field's name and its properties, keyed by property type (e.g. ProtoTag).
 */
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
