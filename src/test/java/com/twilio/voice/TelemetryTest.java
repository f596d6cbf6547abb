/*
 * Checks the voice SDK's event publisher against a local HTTP server that records each request's
 * path and body and answers 200 with no body. The publisher's context, product name, URLs, HTTP
 * client and listener map are set field by field. One listener is registered, and its outcomes are
 * delivered through a main-looper handler. Requests are read back in order from the posts queue,
 * while outcomes appear only after the main looper is idled. The tests cover event and metrics
 * posting, a failed send, call-message reporting, warning events and the extended stats text.
 */
package com.twilio.voice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.EventPublisherListener;
import unnamed.PublisherClient;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    private final BlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
    private final List<String> outcomes = new ArrayList<>();
    private HttpServer server;
    private EventPublisher publisher;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String[] {exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)});
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        publisher = new EventPublisher();
        publisher.context = RuntimeEnvironment.getApplication();
        publisher.productName = Constants.getClientSdkProductName();
        publisher.eventsUrl = base + "/events";
        publisher.metricsUrl = base + "/metrics";
        publisher.httpClient = new PublisherClient();
        publisher.listeners = new HashMap();
        // Each outcome is recorded as status, message and exception joined by spaces, and is
        // delivered through a handler on the main looper.
        publisher.listeners.put((EventPublisherListener) (status, message, exception) ->
                outcomes.add(status + " " + message + " " + exception), new Handler(Looper.getMainLooper()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject posted(String path) throws Exception {
        // Waits up to ten seconds for the next request, so requests are checked in the order they
        // were sent.
        String[] post = posts.poll(10, SECONDS);
        assertEquals(path, post[0]);
        return new JSONObject(post[1]);
    }

    private void awaitOutcomes(int count) throws Exception {
        // Polls up to 1000 times at 10 ms, about ten seconds in all, and idles the main looper
        // each round because that is where outcomes are delivered.
        for (int i = 0; i < 1000 && outcomes.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The values under keys ("null" when absent).
    private static String fields(JSONObject json, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            // Values are joined by single spaces with no leading space, and StringBuilder.append
            // turns a null from opt into "null".
            out.append(out.length() > 0 ? " " : "").append(json.opt(key));
        }
        return out.toString();
    }

    @Test
    public void publishesAndTellsListeners() throws Exception {
        // A null group name makes createEvent return null and log the reason.
        assertNull(publisher.createEvent(Constants.SeverityLevel.INFO, null, "n", null));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("groupName must not be null")));

        JsonEvent sent = publisher.createEvent(Constants.SeverityLevel.INFO, "g", "n", new JSONObject("{\"k\":1}"));
        publisher.sendEvent(sent);
        JSONObject event = posted("/events");
        assertEquals("n g INFO application/json {\"k\":1}", fields(event, "name", "group", "level", "payload_type", "payload"));
        // publisher_metadata carries the test app's package.
        assertEquals("com.selvonia.app", event.getJSONObject("publisher_metadata").getString("app_package"));

        publisher.sendMetrics(publisher.createMetricsEvent(new JSONArray("[{\"rtt\":20}]")));
        // Metrics go to the metrics URL under the quality-metrics-samples group, with no
        // payload_type.
        assertEquals("quality-metrics-samples [{\"rtt\":20}] null", fields(posted("/metrics"), "group", "payload", "payload_type"));
        awaitOutcomes(2);
        // The first outcome for a successful send is "200 OK null".
        assertEquals("200 OK null", outcomes.get(0));

        server.stop(0);
        // With the server stopped, the send's outcome is status -1 with a ConnectException.
        publisher.sendEvent(sent);
        awaitOutcomes(3);
        assertTrue(outcomes.get(2), outcomes.get(2).startsWith("-1 null java.net.ConnectException"));
    }

    @Test
    public void reportsCallMessagesAndWarnings() throws Exception {
        CallMessageListenerProxy proxy = new CallMessageListenerProxy(publisher);
        proxy.onMessageSent("CA1", "KX1");
        JSONObject sent = posted("/events");
        // A sent message becomes a user-defined-message event in the call-message group. Its
        // payload names the call and the message and has event type SENT.
        assertEquals("user-defined-message call-message INFO", fields(sent, "name", "group", "level"));
        assertEquals("voice-android application/json CA1 SENT KX1 null", fields(sent.getJSONObject("payload"),
                "product_name", "content_type", "call_sid", "event_type", "message_id", "error_code"));
        proxy.onMessageReceived("CA1", new CallMessage("KX2"));
        assertEquals("RECEIVED KX2", fields(posted("/events").getJSONObject("payload"), "event_type", "message_id"));
        // A failure is reported as an error event at ERROR level, carrying the VoiceException's
        // code and message and no event type.
        proxy.onMessageFailure("CA1", "KX3", new VoiceException(31209, "too large"));
        JSONObject failed = posted("/events");
        assertEquals("error ERROR", fields(failed, "name", "level"));
        assertEquals("KX3 31209 too large null", fields(failed.getJSONObject("payload"),
                "message_id", "error_code", "error_message", "event_type"));

        EventListenerProxy events = new EventListenerProxy();
        events.b = publisher;
        events.c = "CA1";
        for (String group : new String[] {"audio-level-warning-raised", "network-warning-raised"}) {
            // Each warning entry pairs a value with its type.
            Map<String, Pair> warning = new HashMap<>();
            warning.put("name", new Pair<>("low-mos", String.class));
            warning.put("level", new Pair<>("WARNING", String.class));
            warning.put("group", new Pair<>(group, String.class));
            warning.put("values", new Pair<>("[1,2]", String.class));
            warning.put("threshold", new Pair<>(3, Integer.class));
            new j(events, warning, (byte) 0).run();
            JSONObject raised = posted("/events");
            assertEquals(group + " low-mos WARNING", fields(raised, "group", "name", "level"));
            // The audio-level group carries the values under audio_level_values and the network
            // group under values; the other key is absent in each case.
            String values = group.startsWith("audio") ? "[1,2] null" : "null [1,2]";
            assertEquals(values + " 3 CA1", fields(raised.getJSONObject("payload"), "audio_level_values", "values",
                    "threshold", "call_sid"));
        }
        // No further request arrives within 200 ms, so each step above posted exactly one event.
        assertNull(posts.poll(200, MILLISECONDS));
    }

    @Test
    public void extendedStatsListsItsFields() {
        ExtendedStats stats = new ExtendedStats();
        stats.timestamp = "t";
        stats.packetsReceived = 1L;
        stats.packetsSent = 3L;
        stats.bytesSent = 5L;
        stats.rtt = 7L;
        // Unset fields print as null, and the fields appear in this fixed order whichever ones
        // were set.
        assertEquals("StatsExtended [timestamp=t, packetsReceived=1, packetsLost=null, packetsSent=3, bytesReceived=null, "
                + "bytesSent=5, jitter=null, rtt=7, audioInputLevel=null, audioOutputLevel=null]", stats.toString());
    }
}
