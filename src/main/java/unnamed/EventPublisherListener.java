package unnamed;

/**
 * Told of each EventPublisher post: the HTTP status and reason, or -1 and the exception text.
 */
public interface EventPublisherListener {
    void onPublished(int status, String message, String exception);
}
