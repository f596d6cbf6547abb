/*
 * Drives the push plugin through a Robolectric-built MainActivity, calling its methods by name and
 * listening for its events. Most tests call a method through call, which idles the main looper so
 * asynchronous work can resolve; the permission test instead answers the prompt by hand. Ring
 * answers arrive as new intents on the running activity. The plugin keeps them in PushStore
 * preferences until takePendingAnswer reads them, and the last test moves the stored timestamp
 * back to check expiry. A fresh activity and a fresh event list are built for every test.
 */
package com.selvonia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.getcapacitor.JSObject;
import com.selvonia.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PushStore;
import unnamed.RingInfo;
import unnamed.RingNotifications;

@RunWith(RobolectricTestRunner.class)
public class SelvoNiaPushPluginTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Collects, in arrival order, the token of each pushToken event and the name of each
     * ringAnswer event, so one list checks both kinds.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.addListener("SelvoNiaPush", "pushToken", (name, data) -> events.add(data.optString("token")));
        activity.addListener("SelvoNiaPush", "ringAnswer", (name, data) -> events.add(name));
    }

    /** The answer carries "resolved". */
    private JSObject call(String method) {
        JSObject[] out = new JSObject[1];
        activity.callPlugin("SelvoNiaPush", method, null, (ok, data) -> out[0] = data.put("resolved", ok));
        // Idling the main looper lets a resolution posted to it run before the result is read;
        // out[0] stays null if the callback never fires.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private void answer(RingInfo ring) {
        // Hands the answer intent to the already running activity through the controller's
        // newIntent, rather than starting a new activity.
        controller.newIntent(RingNotifications.createAnswerIntent(activity, ring));
    }

    private NotificationManager notifications() {
        return activity.getSystemService(NotificationManager.class);
    }

    @Test
    public void getPushTokenKeepsTheInstallIdAndSendsANewTokenOnce() {
        JSObject first = call("getPushToken");
        assertTrue(first.optBoolean("resolved"));
        // A second call must return identical JSON, so the token and install id are kept between
        // calls rather than made again.
        assertEquals(first.toString(), call("getPushToken").toString());
        assertFalse(first.optString("token").isEmpty() || first.optString("installId").isEmpty());

        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        // Only one service start is queued even though getPushToken ran twice.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        // Running the messaging service with that intent yields exactly one pushToken event,
        // carrying the token that getPushToken returned.
        Robolectric.buildService(SelvoNiaMessagingService.class, started).create().startCommand(0, 1);
        assertEquals(List.of(first.optString("token")), events);
    }

    @Test
    public void requestNotificationsAsksAndReportsTheOutcome() {
        shadowOf(notifications()).setNotificationsEnabled(false);
        JSObject[] out = new JSObject[1];
        activity.callPlugin("SelvoNiaPush", "requestNotifications", null, (ok, data) -> out[0] = data);
        // Nothing has resolved yet: the call waits on the POST_NOTIFICATIONS prompt, and this test
        // never idles the looper.
        assertNull(out[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Granting the permission and enabling notifications before the result is delivered means
        // the plugin reads back notifications true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(notifications()).setNotificationsEnabled(true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(out[0].optBoolean("notifications"));
    }

    @Test
    public void ringStatusAndOpenRingSettingsShowTheSettingStillOff() {
        shadowOf(notifications()).setNotificationsEnabled(false);
        // With notifications off, openRingSettings opens the app notification settings page, with
        // this package passed as the extra.
        assertFalse(call("ringStatus").optBoolean("notifications"));
        call("openRingSettings");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf(notifications()).setNotificationsEnabled(true);
        // The host grants no full-screen intents.
        assertFalse(call("ringStatus").optBoolean("fullScreen"));
        // Once notifications are on, the full-screen intent setting is the one still off, so the
        // same call now opens its management screen instead.
        call("openRingSettings");
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anAnswerIsPickedUpOnce() {
        // Answering emits one ringAnswer event and stores the ring for later pickup.
        answer(new RingInfo("CA42", "Acme", "Ann", "+1555", "Sales", "Deal", 0));
        assertEquals(List.of("ringAnswer"), events);
        JSONObject ring = call("takePendingAnswer").optJSONObject("ring");
        assertEquals("CA42 Deal", ring.optString("call_id") + " " + ring.optString("opportunity_name"));
        // The first take consumes the stored answer, so the second take finds JSONObject.NULL.
        assertSame(JSONObject.NULL, call("takePendingAnswer").opt("ring"));
    }

    @Test
    public void anAnswerOlderThanTenMinutesIsDropped() {
        answer(new RingInfo("CA43", "", "", "", "", "", 0));
        long at = PushStore.preferences(activity).getLong("pending_answer_at", 0);
        // Moving the stored time back by 10 * 60000 + 1000 = 601000 ms puts the answer one second
        // past the ten-minute limit.
        PushStore.preferences(activity).edit().putLong("pending_answer_at", at - 10 * 60000 - 1000).apply();
        assertSame(JSONObject.NULL, call("takePendingAnswer").opt("ring"));
        // Reading an expired answer also removes it from the preferences.
        assertNull(PushStore.preferences(activity).getString("pending_answer", null));
    }
}
