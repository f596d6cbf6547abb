package unnamed;

import androidx.collection.ArrayMap;

/** A small String to String map. */
public class CompactMap extends ArrayMap<String, String> {

    public CompactMap(int capacity) {
        super(capacity);
    }
}
