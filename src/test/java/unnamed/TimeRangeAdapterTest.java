/*
 * Checks that TimeRangeAdapter writes a TimeRange's start under tag 1 and its end under tag 2; the
 * context keys each write as tag and field name, for example 1:startMs with 1000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class TimeRangeAdapterTest {
    @Test
    public void encodeWritesStartAndEndUnderTags1And2() throws Exception {
        Map<String, Long> written = new LinkedHashMap<>();
        EncoderContext context = (field, value) ->
                written.put(((ProtoTag) field.properties.get(ProtoTag.class)).tag() + ":" + field.name, value);
        TimeRangeAdapter.INSTANCE.encode(new TimeRange(1000L, 2500L), context);
        assertEquals(Map.of("1:startMs", 1000L, "2:endMs", 2500L), written);
    }
}
