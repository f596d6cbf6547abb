package unnamed;

// The audio router's state codes. A router starts stopped.
public final class AudioRouterState {
    public static final int STARTED = 1;
    public static final int ACTIVATED = 2;
    public static final int STOPPED = 3;

    // Position of a state among started, activated, stopped.
    public static int ordinal(int state) {
        return state - 1;
    }
}
