package unnamed;

/**
 * The context a coroutine or a cancellation runs in.
 */
public interface ExecutionContext {
}
