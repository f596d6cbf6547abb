/*
 * of makes a mutable one-entry map. freeze copies a map and wraps the copy read-only, so later
 * source changes don't show and writes throw.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the property maps of field descriptors.
 */
public final class DescriptorMaps {
    public static HashMap<Class<?>, Object> of(Class<?> type, Object value) {
        HashMap<Class<?>, Object> map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    public static Map<Class<?>, Object> freeze(Map<Class<?>, Object> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }
}
