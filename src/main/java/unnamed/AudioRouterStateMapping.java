package unnamed;

// Switch map over the router's states: 1 for stopped (the branch that starts the router), 0 for the
// others.
public final class AudioRouterStateMapping {
    public static final int[] table = new int[3];

    static {
        table[AudioRouterState.ordinal(AudioRouterState.STOPPED)] = 1;
    }
}
