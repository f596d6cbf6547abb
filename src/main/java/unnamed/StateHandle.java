package unnamed;

/**
 * Saved state of one owner; state.provider is what a StateRegistry saves it through.
 */
public final class StateHandle {
    public final State state;

    public StateHandle(StateProvider provider) {
        this.state = new State(provider);
    }

    public static final class State {
        public final Object provider;

        State(Object provider) {
            this.provider = provider;
        }
    }
}
