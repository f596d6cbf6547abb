/*
 * Encodes a TimeRange by writing its startMs and endMs values to the encoder context under two
 * field descriptors. The shared INSTANCE and both descriptors are built once, in the static
 * initializer.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class TimeRangeAdapter implements ObjectEncoder {
    public static final TimeRangeAdapter INSTANCE;
    public static final FieldDescriptor startMsField;
    public static final FieldDescriptor endMsField;

    @Override // unnamed.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        TimeRange timeRange = (TimeRange) obj;
        EncoderContext context = (EncoderContext) obj2;
        context.add(startMsField, timeRange.startMs);
        context.add(endMsField, timeRange.endMs);
    }

    static {
        TimeRangeAdapter timeRangeAdapter = new TimeRangeAdapter();
        INSTANCE = timeRangeAdapter;

        // Each descriptor carries a ProtoTag annotation value, which gives startMs tag 1 and endMs
        // tag 2.
        HashMap tagMap = DescriptorMaps.of(ProtoTag.class, new ProtoTagValue(1));
        FieldDescriptor startField = new FieldDescriptor("startMs", DescriptorMaps.freeze(tagMap));
        startMsField = startField;

        HashMap tagMap2 = DescriptorMaps.of(ProtoTag.class, new ProtoTagValue(2));
        FieldDescriptor endField = new FieldDescriptor("endMs", DescriptorMaps.freeze(tagMap2));
        endMsField = endField;
    }
}
