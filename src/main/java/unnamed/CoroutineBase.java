package unnamed;

/**
 * A coroutine running in a context, resumed with its result.
 */
public abstract class CoroutineBase {
    public final ExecutionContext context;
    public final boolean active;

    public CoroutineBase(ExecutionContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public abstract void resume(Object result);
}
