package unnamed;

/**
 * The protobuf tag number of a field.
 */
public interface ProtoTag {
    int tag();
}
