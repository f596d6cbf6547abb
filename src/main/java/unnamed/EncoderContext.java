package unnamed;

import java.io.IOException;

/**
 * Receives the fields an ObjectEncoder writes.
 */
public interface EncoderContext {
    void add(FieldDescriptor field, long value) throws IOException;
}
