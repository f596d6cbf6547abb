package unnamed;

public final class LifecycleAttachment implements LifecycleObserver, AutoCloseable {
    public boolean attached;
    public final String key;
    public final StateHandle holder;

    public LifecycleAttachment(String str, StateHandle handle) {
        this.key = str;
        this.holder = handle;
    }

    @Override // unnamed.LifecycleObserver
    public final void onStateChanged(LifecycleOwner owner, LifecycleEvent event) {
        // On destroy the observer removes itself and clears attached, so a later attach is
        // accepted again.
        if (event == LifecycleEvent.ON_DESTROY) {
            this.attached = false;
            owner.getLifecycle().removeObserver(this);
        }
    }

    public final void attach(StateRegistry registry, Lifecycle lifecycle) {
        // These getClass calls throw NullPointerException for a null registry or lifecycle.
        registry.getClass();
        lifecycle.getClass();
        // A second attach while attached goes to Assertions.fail without registering again.
        if (this.attached) {
            Assertions.fail("Already attached to lifecycleOwner");
            return;
        }
        this.attached = true;
        lifecycle.addObserver(this);
        StateProvider provider = (StateProvider) this.holder.state.provider;
        registry.register(this.key, provider);
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
    }
}
