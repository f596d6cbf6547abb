package unnamed;

import java.util.Objects;

// An audio output the router can pick. Two devices are the same when kind and name match.
public abstract class AudioDevice {
    private final String name;

    protected AudioDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Objects.equals(name, ((AudioDevice) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), name);
    }
}
