package unnamed;

public final class GlobalState {
    public static volatile int value;
}
