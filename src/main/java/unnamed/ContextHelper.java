package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextHelper {

    /** Runs tasks on the context's main thread (API 28+). */
    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
