/*
 * Registers a keyed state provider in a registry and ties it to a lifecycle. attach adds this
 * object as the lifecycle's observer and registers the holder's provider under key. On ON_DESTROY
 * the observer clears its attached flag and removes itself. The flag allows only one attachment at
 * a time.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleAttachment implements LifecycleEventObserver, AutoCloseable {
    public boolean attached;
    public final String key;
    public final StateHandle holder;

    public LifecycleAttachment(String str, StateHandle handle) {
        this.key = str;
        this.holder = handle;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Clearing the flag here is what lets a later attach call succeed once the owner has
            // been destroyed.
            this.attached = false;
            owner.getLifecycle().removeObserver(this);
        }
    }

    public final void attach(StateRegistry registry, Lifecycle lifecycle) {
        // The getClass() calls act as null checks: a null registry or lifecycle throws
        // NullPointerException before the flag or any observer is touched.
        registry.getClass();
        lifecycle.getClass();
        // A second attach before ON_DESTROY reports a failure and registers nothing.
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
