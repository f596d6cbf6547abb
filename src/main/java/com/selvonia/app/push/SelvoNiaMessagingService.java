/*
 * Each incoming data message is reduced to a map of string extras and sent on by its "type" key. A
 * ring builds a call-style notification whose answer, decline and full-screen intents are keyed to
 * a code derived from the call ID. It also records the call's expiry in shared preferences under a
 * class lock. A ring-end recomputes that same code to cancel the notification, then posts a task
 * for the call to the main thread. An alert builds a notification keyed by tag or text, with an
 * optional deep link. Token refreshes are forwarded to SelvoNiaPushPlugin.
 */
package com.selvonia.app.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.selvonia.app.MainActivity;
import com.selvonia.app.R;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallNotificationStyle;
import unnamed.CallParty;
import unnamed.ExpandedTextStyle;
import unnamed.NotificationBuilder;
import unnamed.PushMessage;
import unnamed.RingInfo;
import unnamed.RingNotifications;
import unnamed.RingStore;
import unnamed.RingTask;

/**
 * Receives the app's FCM data messages and turns them into notifications:
 * {@code ring} rings the phone for a call, {@code ring-end} stops that ring,
 * and {@code alert} shows an inbox item.
 */
public class SelvoNiaMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(PushMessage message) {
        // The data map is built from the raw bundle only when it is not already set.
        if (message.data == null) {
            // Collect the string extras, minus the transport's own keys.
            BaseBundle bundle = message.bundle;
            ArrayMap<String, String> collected = new ArrayMap<>(0);
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    // Transport keys are dropped: anything starting with "google." or "gcm.", plus
                    // "from", "message_type" and "collapse_key". So "google.sent_time" is removed
                    // while "type" and "call_id" are kept. Values that are not strings are skipped
                    // too.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        collected.put(key, text);
                    }
                }
            }
            // The map is stored back on the message, so later reads reuse it.
            message.data = collected;
        }
        // The handlers work on a copy, leaving the message's own map unchanged.
        Map<String, String> data = new HashMap<>(message.data);
        String type = data.get("type");
        // A message without a type is ignored, as is any type other than the three below.
        if (type == null) {
            return;
        }

        switch (type) {
            case "ring":
                showRing(data);
                break;

            case "ring-end":
                endRing(data);
                break;

            case "alert":
                showMessage(data);
                break;

            default:
                break;
        }
    }

    /** Rings the phone for the call the server offered this device. */
    private void showRing(Map<String, String> data) {
        String callId = data.get("call_id");
        RingInfo ring = null;
        // An invalid call ID leaves ring null, so nothing is shown or recorded.
        if (RingInfo.isValidCallId(callId)) {
            long now = System.currentTimeMillis();
            long expiresAt = now + 30000L;
            String expiresAtText = data.get("expires_at");
            if (expiresAtText != null) {
                try {
                    // The value must be an ISO-8601 instant in UTC, ending in Z. Anything else
                    // throws and keeps the default.
                    expiresAt = Instant.parse(expiresAtText).toEpochMilli();
                } catch (RuntimeException ignored) {
                    // Unparseable: keep the 30-second default.
                }
            }
            // Never ring for longer than a minute.
            long deadline = Math.min(expiresAt, now + 60000L);
            // Tracing the deadline: if expires_at is 90 s ahead, it is capped to now + 60000. If
            // it is already past, the deadline is not after now and no ring is created.
            if (deadline > now) {
                ring = new RingInfo(callId,
                    RingInfo.clean(data.get("workspace_name")),
                    RingInfo.clean(data.get("caller_name")),
                    RingInfo.clean(data.get("caller_number")),
                    RingInfo.clean(data.get("line_name")),
                    RingInfo.clean(data.get("opportunity_name")),
                    deadline);
            }
        }
        if (ring == null) {
            return;
        }

        RingNotifications.createChannels(this);

        // Each ring's intents are tied to its call by the request code.
        int requestCode = ring.callId.hashCode() & 0x00FFFFFF | 0x52000000;

        // The request code above keeps the hash's low 24 bits and sets 0x52 in the top byte. For
        // example, a hash of 0x12345678 becomes 0x52345678. This keeps ring codes apart from alert
        // codes, which use 0x41. Answer and decline share the code, but one is an activity intent
        // and the other a broadcast.
        PendingIntent answerIntent = PendingIntent.getActivity(
            this,
            requestCode,
            RingNotifications.createAnswerIntent(this, ring),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This action string is the only one RingActionReceiver acts on, and it reads "call_id"
        // back from the extra.
        Intent declineIntent = new Intent(this, RingActionReceiver.class)
            .setAction("com.selvonia.app.DECLINE_RING")
            .putExtra("call_id", ring.callId);
        PendingIntent declinePendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            declineIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The ring travels as JSON for IncomingCallActivity.showRing to parse back, along with its
        // expiry.
        Intent fullScreenIntent = new Intent(this, IncomingCallActivity.class)
            .putExtra("ring", ring.toJson().toString())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The full-screen intent uses requestCode + 1, so its code differs from the answer
        // intent's.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(
            this,
            requestCode + 1,
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        CallParty caller = new CallParty();
        caller.name = ring.displayName();
        caller.important = true;

        // Detail text is appended after a middle dot only when both caller name and number are
        // present.
        String callFor = ring.workspaceName.isEmpty() ? "Incoming call" : "Call for ".concat(ring.workspaceName);
        StringBuilder body = new StringBuilder(callFor);
        if (!ring.callerName.isEmpty() && !ring.callerNumber.isEmpty()) {
            body.append(" \u00b7 ");
            body.append(ring.detailText());
        }

        NotificationBuilder builder = new NotificationBuilder(this, "calls_incoming");
        builder.notification.icon = R.drawable.ic_call;
        builder.contentTitle = NotificationBuilder.limitText(ring.displayName());
        builder.contentText = NotificationBuilder.limitText(body.toString());
        builder.category = Notification.CATEGORY_CALL;
        builder.priority = Notification.PRIORITY_MAX;
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        // Stops alerting on its own once the ring expires.
        builder.timeoutAfter = Math.max(1000L, ring.expiresAt - System.currentTimeMillis());
        builder.contentIntent = fullScreenPendingIntent;
        builder.fullScreenIntent = fullScreenPendingIntent;
        builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
        Objects.requireNonNull(declinePendingIntent, "declineIntent is required");
        Objects.requireNonNull(answerIntent, "answerIntent is required");
        builder.setStyle(new CallNotificationStyle(1, caller, null, declinePendingIntent, answerIntent));
        Notification notification = builder.build();

        // Keep repeating the sound until the ring is handled.
        notification.flags |= Notification.FLAG_INSISTENT;

        // Record the ring and its expiry before posting it.
        synchronized (RingStore.class) {
            // The load, put and save steps run under the RingStore class lock. This way two rings
            // arriving together cannot interleave and drop an entry. A repeated call ID overwrites
            // its stored expiry.
            JSONObject ringing = RingStore.loadRinging(this);
            try {
                ringing.put(ring.callId, ring.expiresAt);
                getApplicationContext().getSharedPreferences("selvonia_push", MODE_PRIVATE).edit()
                    .putString("ringing", ringing.toString()).apply();
            } catch (JSONException ignored) {
                // Not recorded; the ring is still shown.
            }
        }

        try {
            // The notification ID equals requestCode. That lets endRing cancel it by recomputing
            // the code, and a repeat ring for the same call replaces it in place.
            NotificationManagerCompat.from(this).notify(requestCode, notification);
        } catch (SecurityException ignored) {
            // Notifications are not allowed on this device.
        }
    }

    /** Cancels a ring that ended without the user answering or declining. */
    private void endRing(Map<String, String> data) {
        String callId = data.get("call_id");
        if (!RingInfo.isValidCallId(callId)) {
            return;
        }

        // This uses the same formula as showRing. The null tag matches a notify call that had no
        // tag.
        NotificationManagerCompat.from(this).cancel(null, callId.hashCode() & 0x00FFFFFF | 0x52000000);

        // The task for this call is posted so that it runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new RingTask(callId, (byte) 10));
    }

    /** Shows an inbox alert as an expandable notification. */
    private void showMessage(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("body");
        String link = data.get("url");
        String tag = data.get("tag");

        RingNotifications.createChannels(this);

        String safeTitle = RingNotifications.truncate(80, title);
        String safeBody = RingNotifications.truncate(300, body);
        // If both the title and the body are empty after truncation, no notification is posted.
        if (safeTitle.isEmpty() && safeBody.isEmpty()) {
            return;
        }

        Intent openIntent = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // When the link is rejected, the intent just opens MainActivity without data.
        Uri openUri = parseDeepLink(link);
        if (openUri != null) {
            openIntent.setAction(Intent.ACTION_VIEW).setData(openUri);
        }

        // One notification per tag, or per title and body when there is no
        // tag, updated in place.
        String identity = tag != null && !tag.isEmpty() ? RingNotifications.truncate(64, tag)
            : safeTitle.concat(safeBody);
        // The tag is truncated to 64 characters before hashing. Two alerts with the same tag get
        // the same code and ID, so the second replaces the first.
        int requestCode = identity.hashCode() & 0x00FFFFFF | 0x41000000;

        PendingIntent pendingIntent = PendingIntent.getActivity(
            this,
            requestCode,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder = new NotificationBuilder(this, "alerts");
        builder.notification.icon = R.drawable.ic_call;
        // An empty title falls back to the app name, so a body-only alert still has a title.
        builder.contentTitle = NotificationBuilder.limitText(safeTitle.isEmpty() ? "NotifyHub" : safeTitle);
        builder.contentText = NotificationBuilder.limitText(safeBody);
        ExpandedTextStyle style = new ExpandedTextStyle();
        style.bigText = NotificationBuilder.limitText(safeBody);
        builder.setStyle(style);
        builder.contentIntent = pendingIntent;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        Notification notification = builder.build();

        try {
            NotificationManagerCompat.from(this).notify(requestCode, notification);
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public final void onNewToken(String token) {
        // Only the new token is passed on; nothing is stored here.
        SelvoNiaPushPlugin.tokenChanged(token);
    }

    /**
     * Accepts a relative path or an https link on the app's own host, with no
     * port or user info, and nothing else; anything else yields {@code null}.
     */
    private Uri parseDeepLink(String link) {
        // Links longer than 500 characters are rejected before parsing.
        if (link == null || link.isEmpty() || link.length() > 500) {
            return null;
        }
        if (link.startsWith("/") && !link.startsWith("//")) {
            return Uri.parse("https://app.notify-hub.example".concat(link));
        }
        Uri uri = Uri.parse(link);
        if (!"https".equals(uri.getScheme())
            || !"app.notify-hub.example".equalsIgnoreCase(uri.getHost())
            || uri.getPort() != -1
            || uri.getUserInfo() != null) {
            return null;
        }
        return uri;
    }
}
