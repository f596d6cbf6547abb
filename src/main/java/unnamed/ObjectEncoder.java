package unnamed;

import java.io.IOException;

/**
 * Writes the fields of one object into an encoder context.
 */
public interface ObjectEncoder {
    void encode(Object obj, Object context) throws IOException;
}
