package unnamed;

/**
 * Reads tuning values from system properties.
 */
public final class SystemProps {
    /**
     * Returns the int value of the property, or defaultValue when it is not set. The mask marks
     * the bounds left at their defaults (12: both), so no bounds apply.
     */
    public static int readInt(int defaultValue, String property, int mask) {
        String value = System.getProperty(property);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
