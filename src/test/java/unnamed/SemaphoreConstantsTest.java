/*
 * Checks that SemaphoreConstants starts with 100 spin cycles and a segment size of 16, and reads a
 * segment size set as a system property before the class initialises.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import org.junit.Test;

public class SemaphoreConstantsTest {
    @Test
    public void readsSystemPropertiesWithDefaults() throws Exception {
        assertEquals(100, SemaphoreConstants.MAX_SPIN_CYCLES);
        assertEquals(16, SemaphoreConstants.SEGMENT_SIZE);

        // A fresh class loader initialises the constants again, now with a property set.
        URL classes = SemaphoreConstants.class.getProtectionDomain().getCodeSource().getLocation();
        System.setProperty("kotlinx.coroutines.semaphore.segmentSize", "64");
        // With a null parent the loader cannot hand the class to the test's loader, so
        // SemaphoreConstants is defined again from the same location and its static fields are
        // computed again.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null)) {
            Class<?> c = Class.forName("unnamed.SemaphoreConstants", true, loader);
            assertEquals(64, c.getField("SEGMENT_SIZE").getInt(null));
        } finally {
            System.clearProperty("kotlinx.coroutines.semaphore.segmentSize");
        }
    }
}
