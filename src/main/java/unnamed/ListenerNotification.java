package unnamed;

/**
 * Runs on a listener's Handler thread and hands it one publish outcome.
 */
public final class ListenerNotification implements Runnable {
    public final EventPublisherListener listener;
    public final int status;
    public final String message;
    public final String exception;

    public ListenerNotification(EventPublisherListener listener, int status, String message, String exception) {
        this.listener = listener;
        this.status = status;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public void run() {
        listener.onPublished(status, message, exception);
    }
}
