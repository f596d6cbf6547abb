/*
 * Acts as a coroutine completion that wakes a parked thread. resume unparks the waiting thread,
 * unless it is called on that same thread.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.locks.LockSupport;

public final class ThreadResumer extends CoroutineBase {
    public final Thread waiter;
    public final EventQueue eventQueue;

    public ThreadResumer(ExecutionContext context, Thread thread, EventQueue queue) {
        super(context, true);
        this.waiter = thread;
        this.eventQueue = queue;
    }

    @Override // unnamed.CoroutineBase
    public final void resume(Object obj) {
        // When the waiter completes itself it is running and not parked, so there is nothing to
        // unpark.
        if (Objects.equals(Thread.currentThread(), waiter)) {
            return;
        }
        LockSupport.unpark(waiter);
    }
}
