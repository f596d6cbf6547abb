package unnamed;

// The audio router's listener: a changed device list makes the manager pick the route again.
public final class AudioRouteCallback implements Runnable {
    private final CallManager manager;

    // Kind 0 is the only kind.
    public AudioRouteCallback(CallManager manager, byte kind) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateAudioRoute();
    }
}
