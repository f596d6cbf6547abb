/*
 * Checks that ThreadResumer.resume wakes its parked thread when called from another thread, and
 * gives no permit when called on that thread itself.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.locks.LockSupport;
import org.junit.Test;

public class ThreadResumerTest {
    @Test
    public void resumeUnparksTheWaiterUnlessCalledOnIt() throws Exception {
        Thread waiter = new Thread(LockSupport::park);
        waiter.start();
        // Waits until park has begun, so the test shows resume waking a parked thread rather than
        // leaving a permit ahead of it.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        new ThreadResumer(null, waiter, null).resume(null);
        waiter.join(5000);
        assertFalse(waiter.isAlive());

        // On the waiting thread itself no permit is given, so the next park waits its full time.
        LockSupport.parkNanos(1);
        new ThreadResumer(null, Thread.currentThread(), null).resume(null);
        long start = System.nanoTime();
        LockSupport.parkNanos(300_000_000L);
        assertTrue(System.nanoTime() - start >= 250_000_000L);
    }
}
