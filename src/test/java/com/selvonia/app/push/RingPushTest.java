/*
 * Robolectric tests of ring and alert pushes from delivery to screen. Each test feeds data
 * messages to SelvoNiaMessagingService as messaging intents, then inspects what results: the
 * posted notifications, the ringing map RingStore reads, the IncomingCallActivity started from a
 * ring's full-screen intent, and the MainActivity intents it opens. Each ring travels as RingInfo
 * JSON in those intents. The tests read it back with RingInfo.fromJson to see which call id a
 * notification or screen belongs to.
 */
package com.selvonia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selvonia.app.MainActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RingInfo;
import unnamed.RingStore;

@RunWith(RobolectricTestRunner.class)
public class RingPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A data message, delivered as FCM would. */
    private void push(String... keyValues) {
        // Each key and value becomes a string extra next to the sender extra; keyValues must have
        // even length, or keyValues[i + 1] throws.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // A fresh service handles each push with one start command; draining the main looper
        // afterwards finishes any work it posted there before the test inspects state.
        Robolectric.buildService(SelvoNiaMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring(String callId, long secondsLeft) {
        // expires_at is sent as an ISO-8601 instant secondsLeft from now, so a negative value
        // gives a ring that has already expired.
        push("type", "ring", "call_id", callId, "workspace_name", "Acme", "caller_name", "Ann Lee",
            "caller_number", "+15550100", "expires_at", Instant.now().plusSeconds(secondsLeft).toString());
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent savedIntent(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }

    private static String extra(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    /**
     * Reads the ring JSON from the full-screen intent's ring extra; fromJson gives null if the
     * extra is missing, does not parse, or has an invalid call id.
     */
    private static RingInfo ringOf(Notification n) {
        return RingInfo.fromJson(savedIntent(n.fullScreenIntent).getStringExtra("ring"));
    }

    private IncomingCallActivity showScreen(Notification n) {
        return Robolectric.buildActivity(IncomingCallActivity.class, savedIntent(n.fullScreenIntent)).setup().get();
    }

    /**
     * how selects matching on visible text or on content description; the screen's buttons are
     * found by content description.
     */
    private static List<View> find(IncomingCallActivity screen, String text, int how) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, how);
        return found;
    }

    @Test
    public void aRingPostsTheFullScreenCallNotification() {
        ring("CA1", 30);
        Notification n = posted().get(0);
        assertEquals("Ann Lee", extra(n, Notification.EXTRA_TITLE));
        assertEquals("Call for Acme \u00b7 +15550100", extra(n, Notification.EXTRA_TEXT));
        assertEquals("CA1", ringOf(n).callId);
        assertEquals("Decline", n.actions[0].title.toString());
        assertEquals("Answer", n.actions[1].title.toString());
        // A posted ring is also recorded in the ringing map under its call id.
        assertTrue(RingStore.loadRinging(app).has("CA1"));
    }

    @Test
    public void aBadCallIdOrAPastExpiryPostsNothing() {
        // The space, slash and dots fail RingInfo's call id pattern, so this ring is dropped; the
        // next ring expired five seconds ago.
        ring("CA 1/..", 30);
        ring("CA2", -5);
        assertTrue(posted().isEmpty());
        // Neither rejected ring may reach the ringing map.
        assertEquals(0, RingStore.loadRinging(app).length());
    }

    @Test
    public void aRingRingsAtMostAMinuteOrThirtySecondsWithoutAValidExpiry() {
        // Taken before pushing, so each bound below is measured from an earlier time, with a
        // one-second margin.
        long now = System.currentTimeMillis();
        ring("CA3", 90);
        // Ninety seconds were asked for, yet the expiry must be held to about one minute.
        assertTrue(ringOf(posted().get(0)).expiresAt <= now + 61000);
        // The same call id again, now with an unparseable expires_at; the first posted
        // notification must then show an expiry held to about thirty seconds.
        push("type", "ring", "call_id", "CA3", "expires_at", "soon");
        assertTrue(ringOf(posted().get(0)).expiresAt <= now + 31000);
    }

    @Test
    public void theRingScreenShowsTheRingAndClosesAtExpiry() {
        ring("CA5", 20);
        IncomingCallActivity screen = showScreen(posted().get(0));
        for (String text : new String[] { "Call for Acme", "Ann Lee", "+15550100" }) {
            assertEquals(1, find(screen, text, View.FIND_VIEWS_WITH_TEXT).size());
        }
        assertFalse(screen.isFinishing());
        // Advancing the main looper clock past the twenty-second expiry must close the screen on
        // its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRingScreensDeclineCancelsTheRingAndAnswerOpensTheApp() {
        ring("CA6", 30);
        IncomingCallActivity screen = showScreen(posted().get(0));
        // Declining on the screen must close it, clear the notification and drop the call id from
        // the ringing map.
        find(screen, "Decline", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(posted().isEmpty());
        assertFalse(RingStore.loadRinging(app).has("CA6"));

        ring("CA7", 30);
        screen = showScreen(posted().get(0));
        find(screen, "Answer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.selvonia.app.ANSWER_RING", opened.getAction());
        assertEquals("CA7", RingInfo.fromJson(opened.getStringExtra("ring")).callId);
        assertTrue(screen.isFinishing());
        // Handing the answer intent to MainActivity must leave no ring notification posted.
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void theNotificationsDeclineCancelsTheRingAndClosesItsScreen() throws Exception {
        ring("CA8", 30);
        IncomingCallActivity screen = showScreen(posted().get(0));
        // Sends the first action's pending intent (Decline) directly; the ring is cancelled and
        // the screen that is already open must close too.
        posted().get(0).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted().isEmpty());
        assertFalse(RingStore.loadRinging(app).has("CA8"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRingEndPushCancelsTheRingAndClosesItsScreen() {
        ring("CA9", 30);
        IncomingCallActivity screen = showScreen(posted().get(0));
        // A second ring proves that ring-end matches by call id: ending CA10 leaves one
        // notification and the CA9 screen open until CA9's own ring-end arrives.
        ring("CA10", 30);
        push("type", "ring-end", "call_id", "CA10");
        assertEquals(1, posted().size());
        assertFalse(screen.isFinishing());
        push("type", "ring-end", "call_id", "CA9");
        assertTrue(posted().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAlertOpensTheAppAtItsDeepLink() {
        // The alert's url is a path, and the open intent must target MainActivity with that path
        // on the app's https origin.
        push("type", "alert", "title", "Missed call", "body", "Ann Lee called", "url", "/inbox/7");
        Notification n = posted().get(0);
        assertEquals("Missed call", extra(n, Notification.EXTRA_TITLE));
        assertEquals("Ann Lee called", extra(n, Notification.EXTRA_BIG_TEXT));
        Intent open = savedIntent(n.contentIntent);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://app.notify-hub.example/inbox/7", open.getDataString());

        // An alert with an empty title and body posts nothing, so the count stays at one.
        push("type", "alert", "title", "", "body", "");
        assertEquals(1, posted().size());
    }

    @Test
    public void anAlertLinksOnlyToHttpsOnTheAppsHost() {
        // Only the first link may be kept: host matching ignores case, but plain http, another
        // host, a non-default port, user info and a scheme-relative link are each refused.
        String[] links = { "https://APP.notify-hub.example/a", "http://app.notify-hub.example/a",
            "https://evil.example/a", "https://app.notify-hub.example:444/a", "https://u@app.notify-hub.example/a",
            "//evil.example/a" };
        for (String link : links) {
            // The link is also sent as the tag, which gives each alert its own notification to
            // inspect.
            push("type", "alert", "tag", link, "body", "x", "url", link);
        }
        // No title was sent, so the first alert must show a default title.
        assertEquals("NotifyHub", extra(posted().get(0), Notification.EXTRA_TITLE));
        // Refused links still post an alert, but their open intent carries no data, so dropping
        // the nulls must leave only the accepted link.
        assertEquals(List.of(links[0]), posted().stream().map(n -> savedIntent(n.contentIntent).getDataString())
            .filter(link -> link != null).collect(Collectors.toList()));
    }
}
