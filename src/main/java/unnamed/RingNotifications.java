/*
 * Handles incoming-call ring notifications. cancelRing removes a ring id from the stored "ringing"
 * JSON, cancels that ring's notification and posts a follow-up task to the main thread.
 * createChannels sets up the "calls_incoming" and "alerts" channels. The remaining helpers build
 * the intent that answers a ring and clean text for display.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.selvonia.app.MainActivity;
import com.selvonia.app.push.SelvoNiaMessagingService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class RingNotifications {
    /**
     * The weak reference lets the referenced activity be garbage-collected, and it starts out
     * empty.
     */
    public static WeakReference ringActivity = new WeakReference(null);

    public static void cancelRing(Context ctx, String id) {
        // Load, remove and save run under the RingStore class lock, so they form one step against
        // any other code that holds the same lock.
        synchronized (RingStore.class) {
            JSONObject ringing = RingStore.loadRinging(ctx);
            ringing.remove(id);
            RingStore.prefs(ctx).edit().putString("ringing", ringing.toString()).apply();
        }
        // The notification id keeps the low 24 bits of the ring id's hash and sets 0x52 as the top
        // byte. For example, a hash of 0x12345678 gives 0x52345678. It therefore only cancels a
        // notification that was posted with this same id.
        NotificationManagerCompat.from(ctx).cancel(null, (id.hashCode() & 0xFFFFFF) | 0x52000000);

        Handler h = new Handler(Looper.getMainLooper());
        // Posting to the main looper makes the follow-up task run on the UI thread, whatever
        // thread called cancelRing.
        h.post(new RingTask(id, (byte) 10));
    }

    public static void createChannels(SelvoNiaMessagingService s) {
        NotificationManager mgr = s.getSystemService(NotificationManager.class);
        if (mgr == null) return;
        // Each channel is created only when it is missing, so repeated calls leave an existing
        // channel and the user's settings for it unchanged.
        if (mgr.getNotificationChannel("calls_incoming") == null) {
            NotificationChannel ch = new NotificationChannel("calls_incoming", "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription("Rings when a call comes in for a workspace you answer calls for");
            ch.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            ch.enableVibration(true);
            // Android reads the pattern as a delay first, so vibration starts at once, runs for
            // 1000 ms, then pauses for 1000 ms.
            ch.setVibrationPattern(new long[]{0, 1000, 1000});
            ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            ch.setBypassDnd(false);
            mgr.createNotificationChannel(ch);
        }
        if (mgr.getNotificationChannel("alerts") == null) {
            NotificationChannel ch = new NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription("Missed calls, messages and other things that need you");
            mgr.createNotificationChannel(ch);
        }
    }

    public static Intent createAnswerIntent(ContextWrapper w, RingInfo ring) {
        // The ring travels as a JSON string extra. NEW_TASK allows the start from a non-activity
        // context, and SINGLE_TOP reuses a MainActivity that is already on top.
        return new Intent(w, MainActivity.class).setAction("com.selvonia.app.ANSWER_RING").putExtra("ring", ring.toJson().toString())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Null gives "". Control characters other than newline become spaces, then the text is trimmed
     * and cut to at most maxLength chars. For example, (3, " a\tb ") gives "a b".
     */
    public static String truncate(int maxLength, String text) {
        if (text == null) return "";
        String cleaned = text.replaceAll("[\\p{Cntrl}&&[^\n]]", " ").trim();
        if (cleaned.length() > maxLength) return cleaned.substring(0, maxLength);
        return cleaned;
    }
}
