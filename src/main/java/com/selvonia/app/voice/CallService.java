/*
 * Keeps a call alive as a foreground service and mirrors its state in an ongoing call
 * notification. Each start command, whether from the app, a notification button or requestRefresh,
 * runs the same path: apply any hang-up or speaker action, rebuild the notification from the
 * CallManager's current fields, and re-enter the foreground. When the manager has no call, the
 * service then removes its notification and stops. Removing the app's task also ends the call.
 */
package com.selvonia.app.voice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

import com.selvonia.app.MainActivity;
import com.selvonia.app.R;

import java.util.Objects;

import unnamed.CallManager;
import unnamed.ForegroundCompat;

// Keeps a live call going in the background, and shows it in the shade.
public class CallService extends Service {

    /**
     * One channel id, used both when the channel is created and when each notification is built.
     */
    static final String NOTIFICATION_CHANNEL = "calls_ongoing";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallManager manager = CallManager.getInstance(this);

        // Hang up from the notification.
        if (intent != null && "com.selvonia.app.voice.HANG_UP".equals(intent.getAction())) {
            manager.hangup();
        }

        // Speaker is toggled from the notification, so it has to be handled
        // here as well as from JavaScript.
        if (intent != null && "com.selvonia.app.voice.SPEAKER".equals(intent.getAction()) && manager.call != null) {
            // This flips the speaker. When it is on, the route becomes "auto", and when it is off,
            // it becomes "speaker". Both values pass the switch unchanged: "speaker" matches a
            // case, and "auto" falls to default.
            String route = manager.speakerOn ? "auto" : "speaker";
            switch (route) {
                case "speaker":
                case "earpiece":
                case "wired":
                case "bluetooth":
                    manager.preferredRoute = route;
                    break;
                default:
                    manager.preferredRoute = "auto";
                    break;
            }
            manager.updateAudioRoute();
            // Sends a REFRESH start back to this service. That action matches neither branch
            // above, so it only rebuilds the notification, which picks up the new speaker label.
            requestRefresh(manager.context);
        }

        // Stays 0 below Q, where the plain startForeground path ignores it.
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // microphone | phoneCall
            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                | ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
        }

        // Reached for every action, so every command, a refresh included, rebuilds and reposts the
        // notification.
        try {
            Notification notification = buildNotification(manager);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startWithType(this, notification, type);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundCompat.startWithTypeLegacy(this, notification, type);
            } else {
                startForeground(4101, notification);
            }
        } catch (RuntimeException e) {
            // A foreground start can be refused; the call carries on without it.
            Log.w("TPCallService", "could not start in the foreground", e);
        }

        // This check runs after the foreground start. A service started without a call therefore
        // posts once, then takes the notification down and stops.
        if (manager.call == null) {
            // There is no call to keep: take the notification down and stop.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents hangs up the call.
        CallManager.getInstance(this).hangup();
        super.onTaskRemoved(rootIntent);
    }

    public Notification buildNotification(CallManager manager) {
        // Creating a channel with an existing id does not duplicate it, so repeating this on every
        // rebuild is harmless.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            NotificationChannel channel =
                new NotificationChannel(NOTIFICATION_CHANNEL, "Calls in progress", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Shown while you are on a call");
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
        }

        // Request codes 0, 1 and 2 keep the three PendingIntents distinct, and FLAG_UPDATE_CURRENT
        // reuses each slot on later rebuilds.
        PendingIntent openApp = PendingIntent.getActivity(
            this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent hangUp = PendingIntent.getService(
            this, 1, new Intent(this, CallService.class).setAction("com.selvonia.app.voice.HANG_UP"),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent speaker = PendingIntent.getService(
            this, 2, new Intent(this, CallService.class).setAction("com.selvonia.app.voice.SPEAKER"),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A null or blank caller id falls back to the fixed label. For example, "   " trims to
        // empty and shows "SelvoNia call".
        String name = manager.callerId != null && !manager.callerId.trim().isEmpty()
            ? manager.callerId : "SelvoNia call";

        Person caller = new Person.Builder().setName(name).setImportant(true).build();

        // CallStyle.forOngoingCall needs a non-null hang-up intent.
        Objects.requireNonNull(hangUp, "hangUpIntent is required");
        // setOnlyAlertOnce keeps the repeated rebuilds from sounding or vibrating again. The
        // speaker action's label shows what tapping it will do, so it reads "Speaker off" while
        // the speaker is on.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_call)
            .setContentTitle(name)
            .setContentText(manager.connected ? "On a call" : "Calling")
            .setContentIntent(openApp)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_CALL)
            .setColorized(true)
            .setStyle(NotificationCompat.CallStyle.forOngoingCall(caller, hangUp))
            .addAction(new NotificationCompat.Action.Builder(
                R.drawable.ic_speaker,
                manager.speakerOn ? "Speaker off" : "Speaker on",
                speaker).build());
        // The time is shown only once connected. It is the moment the call connected.
        if (manager.connected) {
            // The shown time comes from connectedAt, so it does not reset on each refresh.
            builder.setShowWhen(true).setWhen(manager.connectedAt);
        }
        return builder.build();
    }

    public static void requestRefresh(Context context) {
        // With no call, there is no refresh to do. Starting the service here would only post a
        // notification and stop again.
        if (CallManager.getInstance(context).call == null) return;
        Intent intent = new Intent(context, CallService.class).setAction("com.selvonia.app.voice.REFRESH");
        try {
            // startService can throw, for example when the app is in the background on newer
            // Android. The failure is logged, and the notification keeps its old content.
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.w("TPCallService", "refresh failed", e);
        }
    }
}
