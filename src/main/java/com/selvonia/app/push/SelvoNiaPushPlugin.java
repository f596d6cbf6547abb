package com.selvonia.app.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.PermissionState;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

import unnamed.RingInfo;
import unnamed.PushStore;

// Signs this phone up to ring for calls, and reports whether it can.
@CapacitorPlugin(
    name = "SelvoNiaPush",
    permissions = {
        @Permission(alias = "notifications", strings = { "android.permission.POST_NOTIFICATIONS" }),
    }
)
public class SelvoNiaPushPlugin extends Plugin {

    // The plugin that is currently loaded, for the static callers below.
    // It is cleared when that plugin is destroyed.
    private static WeakReference<SelvoNiaPushPlugin> live = new WeakReference<>(null);

    /** Tells the web layer that an answer is waiting to be picked up. */
    public static void answerWaiting() {
        // The reference is null when no plugin is loaded or it has been collected. The event is
        // then dropped.
        SelvoNiaPushPlugin p = live.get();
        if (p != null) p.notifyListeners("ringAnswer", new JSObject());
    }

    /** Passes a new push token, with this install's id, to the web layer. */
    public static void tokenChanged(String token) {
        SelvoNiaPushPlugin p = live.get();
        // With no loaded plugin the new token is not passed on here. The web layer can still fetch
        // it through getPushToken.
        if (p == null) return;
        JSObject data = new JSObject();
        data.put("installId", unnamed.PushStore.installId(p.getContext()));
        data.put("token", token);
        p.notifyListeners("pushToken", data);
    }

    // Ask for notification permission. The answer opens a dialog, so it has to
    // come back through afterNotifications.
    @PluginMethod
    public void requestNotifications(PluginCall call) {
        // Below API 33 there is no runtime notification permission to ask for, so the status is
        // returned straight away. It is also returned at once when the permission is already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getPermissionState("notifications") != PermissionState.GRANTED) {
            requestPermissionForAlias("notifications", call, "afterNotifications");
            return;
        }
        call.resolve(status());
    }

    // Resolves with the status whether the user granted or denied. The caller reads the outcome
    // from the notifications field, not from a rejection.
    @PermissionCallback
    private void afterNotifications(PluginCall call) {
        call.resolve(status());
    }

    // Send the user to the setting that still needs turning on, or to the
    // app's details page if that cannot be opened.
    @PluginMethod
    public void openRingSettings(PluginCall call) {
        Intent intent = settingsIntent();
        // startActivity throws when no screen handles the chosen settings action. The app details
        // page is the fallback.
        try {
            getActivity().startActivity(intent);
        } catch (RuntimeException ignored) {
            getActivity().startActivity(
                new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + getContext().getPackageName())));
        }
        call.resolve();
    }

    @PluginMethod
    public void ringStatus(PluginCall call) {
        call.resolve(status());
    }

    // Returns this install's id together with its push token.
    @PluginMethod
    public void getPushToken(PluginCall call) {
        // Read on the calling thread before the asynchronous request, so the listener only
        // captures the string.
        final String installId = unnamed.PushStore.installId(getContext());
        try {
            FirebaseMessaging fm = FirebaseMessaging.getInstance();
            fm.getToken().addOnCompleteListener(task -> {
                // A successful task with a null result also rejects, so a resolved call always
                // carries a token.
                if (!task.isSuccessful() || task.getResult() == null) {
                    call.reject("This phone could not sign up for calls. Check your internet connection.",
                        "NO_TOKEN");
                    return;
                }
                JSObject out = new JSObject();
                out.put("installId", installId);
                out.put("token", task.getResult());
                call.resolve(out);
            });
        } catch (IllegalStateException e) {
            // No Firebase app is set up in this build.
            call.reject("This version of the app cannot ring for calls.", "NOT_SET_UP");
        }
    }

    @Override
    public void load() { live = new WeakReference<>(this); }

    @Override
    public void handleOnDestroy() {
        // Clears the reference only while it still points at this instance. A newer plugin loaded
        // before this one is destroyed keeps receiving events.
        if (live.get() == this) live = new WeakReference<>(null);
    }

    private JSObject status() {
        JSObject o = new JSObject();
        boolean notifications = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        o.put("notifications", notifications);
        o.put("fullScreen", canUseFullScreen());
        return o;
    }

    /** Can this app take over the whole screen for a ring? */
    private boolean canUseFullScreen() {
        // canUseFullScreenIntent exists only from API 34. Below that this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true;
        NotificationManager nm = getContext().getSystemService(NotificationManager.class);
        return nm != null && nm.canUseFullScreenIntent();
    }

    private Intent settingsIntent() {
        String pkg = getContext().getPackageName();
        // Notifications being off is checked first, so that page opens before the full-screen one.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            return new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, pkg);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !canUseFullScreen()) {
            return new Intent(android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                Uri.parse("package:" + pkg));
        }
        // When everything is already on, the notification settings page still opens.
        return new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, pkg);
    }

    /** How long a pending answer stays usable. */
    static final long ANSWER_TTL = 10 * 60 * 1000L;

    /** Returns, and clears, a ring answered from the lock screen if it is recent enough. */
    @PluginMethod
    public void takePendingAnswer(PluginCall call) {
        RingInfo answer = null;
        Context c = getContext();
        // Holding the PushStore class lock makes read and clear one step against other code
        // locking the same class.
        synchronized (unnamed.PushStore.class) {
            SharedPreferences p = unnamed.PushStore.preferences(c);
            String raw = p.getString("pending_answer", null);
            // A missing timestamp reads as 0, far outside the TTL, so such an answer is only
            // cleared.
            long at = p.getLong("pending_answer_at", 0);
            if (raw != null) {
                // Clear it whether or not we use it. A stale answer must not
                // still be here waiting, ready to be picked up later.
                p.edit().remove("pending_answer").remove("pending_answer_at").apply();
                // ANSWER_TTL is 10 * 60 * 1000 = 600000 ms. An answer stored 9 minutes ago is
                // returned; one stored 11 minutes ago is dropped.
                if (System.currentTimeMillis() - at <= ANSWER_TTL) answer = RingInfo.fromJson(raw);
            }
        }
        JSObject out = new JSObject();
        if (answer != null) {
            JSObject ring = new JSObject();
            ring.put("call_id", answer.callId);
            ring.put("workspace_name", answer.workspaceName);
            ring.put("caller_name", answer.callerName);
            ring.put("caller_number", answer.callerNumber);
            ring.put("line_name", answer.lineName);
            ring.put("opportunity_name", answer.opportunityName);
            out.put("ring", ring);
        } else {
            // The ring key is always present. Null means nothing was pending or the answer had
            // expired.
            out.put("ring", org.json.JSONObject.NULL);
        }
        call.resolve(out);
    }
}
