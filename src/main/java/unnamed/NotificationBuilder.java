/*
 * Collects a notification's parts in public fields and copies them into the compat builder when
 * build is called, so fields set after a build take effect only on the next build. The small icon
 * comes from notification.icon. The ongoing, auto-cancel and full-screen priority switches come
 * from bits in notification.flags.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder with its parts as fields: set them, then build().
 * The small icon and the flags are read from {@link #notification}.
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public String category;
    public int priority;
    public int visibility;
    public long timeoutAfter;

    public NotificationBuilder(Context ctx, String channel) {
        super(ctx, channel);
    }

    /**
     * Sets or clears bits while other bits stay. With flags 0, setFlag(FLAG_AUTO_CANCEL, true)
     * sets FLAG_AUTO_CANCEL, and setFlag(FLAG_AUTO_CANCEL, false) clears it again.
     */
    public void setFlag(int flag, boolean on) {
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public void setStyle(ExpandedTextStyle style) {
        setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
    }

    public void setStyle(CallNotificationStyle style) {
        setStyle(style.style);
    }

    @Override
    public Notification build() {
        // FLAG_HIGH_PRIORITY decides whether the full-screen intent is marked high priority.
        setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
            .setContentIntent(contentIntent).setCategory(category).setPriority(priority)
            .setVisibility(visibility).setTimeoutAfter(timeoutAfter)
            .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        return super.build();
    }

    /** Cuts text to the length a notification keeps. */
    public static CharSequence limitText(CharSequence text) {
        // Delegates to NotificationCompat's own length limit.
        return limitCharSequenceLength(text);
    }
}
