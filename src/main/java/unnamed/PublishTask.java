package unnamed;

import com.twilio.voice.EventPublisher;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Kind 1 posts body to url with the publisher's client and tells its listeners the outcome: the
 * HTTP status and reason, or -1 and the exception when no response came.
 */
public final class PublishTask implements Runnable {
    public final EventPublisher publisher;
    public final String url;
    public final String body;
    public final byte kind;

    public PublishTask(EventPublisher publisher, String url, String body, byte kind) {
        this.publisher = publisher;
        this.url = url;
        this.body = body;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = publisher.httpClient.post(url, body);
            int status = connection.getResponseCode();
            String message = connection.getResponseMessage();
            connection.disconnect();
            publisher.notifyListeners(status, message, null);
        } catch (IOException e) {
            LogUtils.error("publish to " + url + " failed: " + e);
            publisher.notifyListeners(-1, null, e.toString());
        }
    }
}
