package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs tasks on the handler's looper. */
public final class LooperExecutor implements Executor {

    private final Handler handler;

    public LooperExecutor(Handler handler, byte unused) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
