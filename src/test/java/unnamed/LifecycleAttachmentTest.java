/*
 * Checks that an attachment registers its state provider under its key and observes the lifecycle
 * while attached. A second attach fails with IllegalStateException, and after ON_DESTROY the
 * attachment stops observing, so it can be attached again. A hand-built Lifecycle records
 * observers in a list and reports CREATED.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class LifecycleAttachmentTest {
    @Test
    public void attachRegistersOnceUntilDestroyed() {
        List<LifecycleObserver> observers = new ArrayList<>();
        Lifecycle lifecycle = new Lifecycle() {
            public void addObserver(LifecycleObserver o) { observers.add(o); }
            public void removeObserver(LifecycleObserver o) { observers.remove(o); }
            public State getCurrentState() { return State.CREATED; }
        };
        Map<String, StateProvider> registry = new HashMap<>();
        StateProvider provider = new StateProvider() { };
        LifecycleAttachment a = new LifecycleAttachment("saved", new StateHandle(provider));

        a.attach(registry::put, lifecycle);
        assertSame(provider, registry.get("saved"));
        assertThrows(IllegalStateException.class, () -> a.attach(registry::put, lifecycle));
        assertEquals(List.of(a), observers);

        // The destroy event removes the attachment from the observer list, which lets the next
        // attach succeed.
        a.onStateChanged(() -> lifecycle, Lifecycle.Event.ON_DESTROY);
        assertEquals(List.of(), observers);
        a.attach(registry::put, lifecycle);
        assertEquals(List.of(a), observers);
    }
}
