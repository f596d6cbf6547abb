/*
 * Exercises the voice plugin and its CallService through a Robolectric MainActivity, with the
 * audio manager's output devices and the proximity wake-lock support set up by hand. Tests connect
 * calls and idle the main looper so the call's callbacks run. They then read the callEvent stream,
 * CallManager.instance, the audio manager state and the service's foreground notification.
 * CallManager.instance is static and is reset before each test, and successive placed calls within
 * a test get call ids 1, 2 and 3. The service is started by hand with the last intent the app
 * sent, so the looper idles only when a test asks.
 */
package com.selvonia.app.voice;

import static android.media.AudioDeviceInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import com.getcapacitor.JSObject;
import com.selvonia.app.MainActivity;
import com.selvonia.app.push.SelvoNiaPushPlugin;
import com.twilio.voice.Call;
import com.twilio.voice.Voice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import unnamed.CallManager;

@RunWith(RobolectricTestRunner.class)
public class SelvoNiaVoicePluginTest {

    // A JWT's shape with empty claims: the call goes through.
    static final String TOKEN = "e30.e30.sig";

    private Application app;
    private AudioManager audio;
    private MainActivity activity;
    private final List<JSObject> events = new ArrayList<>();
    private JSObject answer;

    @Before
    public void start() {
        // App startup sets CallManager.instance bound to the voice plugin, as the first test
        // checks, so it is cleared first; the two Voice collections are static as well and are
        // emptied here.
        CallManager.instance = null;
        Voice.j.clear();
        Voice.l.clear();
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // By default only the earpiece and the speaker are outputs, and the route test shows the
        // earpiece is picked over the speaker when nothing else is present.
        outputs(TYPE_BUILTIN_EARPIECE, TYPE_BUILTIN_SPEAKER);
        // Marking the proximity wake-lock level as supported lets the call hold that lock while on
        // the earpiece, which the speaker test checks.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
            .setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.addListener("SelvoNiaVoice", "callEvent", (name, data) -> events.add(data));
    }

    void outputs(int... types) {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        for (int type : types) {
            devices.add(AudioDeviceInfoBuilder.newBuilder().setType(type).build());
        }
        shadowOf(audio).setOutputDevices(devices);
    }

    JSObject call(String method, JSObject data) {
        // Resetting answer means a call whose callback has not fired by return gives null, as
        // connect does while a permission prompt is open. Resolve data and rejection data land
        // here alike.
        answer = null;
        activity.callPlugin("SelvoNiaVoice", method, data, (ok, result) -> answer = result);
        return answer;
    }

    JSObject connect(String token) {
        // Granting the microphone first skips the permission prompt, so connect answers at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return call("connect", new JSObject().put("token", token).put("label", "Ana Ruiz"));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String types() {
        // Space-joined types of all events so far, for example "audioRoute audioRoute ringing
        // accept" after one connect and idle.
        StringBuilder out = new StringBuilder();
        for (JSObject event : events) {
            out.append(event.optString("type")).append(' ');
        }
        return out.toString().trim();
    }

    JSObject last(String type) {
        // Scans every event and keeps the last match, so null means no event of that type arrived.
        JSObject found = null;
        for (JSObject event : events) {
            found = type.equals(event.optString("type")) ? event : found;
        }
        return found;
    }

    String route() {
        return last("audioRoute").optString("audioRoute");
    }

    // Runs the service with the intent the app last started it with, without the controller,
    // whose steps would idle the main looper.
    CallService runService() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            intent = next;
        }
        CallService service = Robolectric.buildService(CallService.class, intent).get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    static String shown(CallService service) {
        // Flattens the last foreground notification to title;text followed by each action title,
        // for example the call label, "Calling", "Hang Up" and the speaker toggle.
        Notification n = shadowOf(service).getLastForegroundNotification();
        StringBuilder out = new StringBuilder(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ";"
            + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : n.actions) {
            out.append(';').append(action.title);
        }
        return out.toString();
    }

    @Test
    public void appStartsWithItsFourPlugins() {
        // Each of the four plugin names must be registered on the activity.
        for (String name : new String[] { "SelvoNiaVoice", "SelvoNiaPush", "SelvoNiaFiles", "SelvoNiaAuth" }) {
            assertNotNull(name, activity.getPlugin(name));
        }
        assertEquals(activity.getPlugin("SelvoNiaVoice"), CallManager.instance.plugin);
        activity.addListener("SelvoNiaPush", "ringAnswer", (name, data) -> events.add(data));
        // With a ringAnswer listener in place, calling the static answerWaiting yields exactly one
        // event.
        SelvoNiaPushPlugin.answerWaiting();
        assertEquals(1, events.size());
    }

    @Test
    public void getInfoResolvesTheCapabilities() {
        // The result is compared as a string, so key order matters as well as the values.
        assertEquals("{\"platform\":\"android\",\"version\":\"1.0.0\",\"outgoingCalls\":true,\"incomingCalls\":true,"
            + "\"hold\":true,\"speaker\":true,\"audioRoutes\":true}", call("getInfo", null).toString());
    }

    // One request a test: the Activity cancels a second one while the first is open.
    void answerMicrophoneRequest(boolean grant) {
        assertNull(call("connect", new JSObject().put("token", TOKEN)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A single prompt asks for the microphone, Bluetooth connect and notification permissions
        // together.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(request.requestedPermissions));
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // Result 0 is granted and -1 denied; the other two permissions are always denied here, so
        // the outcome rests on the microphone alone.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { grant ? 0 : -1, -1, -1 });
    }

    @Test
    public void connectAsksForTheMicrophoneAndADenialRejects() {
        answerMicrophoneRequest(false);
        // The denial rejects the pending connect with MIC_DENIED and leaves no call.
        assertEquals("MIC_DENIED", answer.optString("code"));
        assertNull(CallManager.instance.call);
    }

    @Test
    public void connectPlacesTheCallOnceTheMicrophoneIsGranted() {
        answerMicrophoneRequest(true);
        // Once the microphone is granted, the same pending connect resolves with the first call
        // id.
        assertEquals(1, answer.optInt("callId"));
        assertNotNull(CallManager.instance.call);
    }

    @Test
    public void connectPlacesTheCallInTheForeground() {
        assertEquals(1, connect(TOKEN).optInt("callId"));
        // Before the looper idles, the notification shows the calling text; after the call's
        // callbacks run it switches to the in-call text.
        assertEquals("Ana Ruiz;Calling;Hang Up;Speaker on", shown(runService()));
        idle();
        assertEquals("Ana Ruiz;On a call;Hang Up;Speaker on", shown(runService()));

        // A second connect during an active call is rejected as BUSY. An empty token or an
        // 8193-character token still comes back BAD_TOKEN during that call, so the token is
        // checked before the busy state.
        assertEquals("BUSY", connect(TOKEN).optString("code"));
        assertEquals("BAD_TOKEN", connect("").optString("code"));
        assertEquals("BAD_TOKEN", connect("a".repeat(8193)).optString("code"));
    }

    @Test
    public void callEventsReachTheListeners() {
        connect(TOKEN);
        idle();
        String sid = last("accept").optString("callSid");
        // Call SIDs have the form CA plus 32 lowercase hex digits, and the accept and ringing
        // events carry the same one.
        assertTrue(sid, sid.matches("CA[0-9a-f]{32}"));
        assertEquals(sid, last("ringing").optString("callSid"));
        // A connectivity broadcast flagged with no connectivity yields reconnecting with code
        // 53001; a plain broadcast afterwards yields reconnected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        call("disconnect", null);
        idle();
        // Two audioRoute events come before ringing, and the remaining events follow the order in
        // which the call moved through its states.
        assertEquals("audioRoute audioRoute ringing accept reconnecting reconnected disconnect", types());
        assertEquals(53001, last("reconnecting").optInt("code"));

        // "not-a-token" is still given call id 2, then fails with error event 20101, and the
        // manager clears its call.
        connect("not-a-token");
        idle();
        JSObject error = last("error");
        assertEquals(2, error.optInt("callId"));
        assertEquals(20101, error.optInt("code"));
        assertEquals("Invalid Access Token", error.optString("message"));
        assertNull(CallManager.instance.call);
    }

    @Test
    public void controlsReachTheCallAndTheState() {
        connect(TOKEN);
        idle();
        Call active = CallManager.instance.call;
        call("setMuted", new JSObject().put("muted", true));
        call("setHold", new JSObject().put("onHold", true));
        // Digits are filtered: "12-3#x" reaches the call as "123#", with "-" and "x" dropped.
        call("sendDigits", new JSObject().put("digits", "12-3#x"));
        assertTrue(active.muted && active.onHold);
        assertEquals("123#", active.digits.toString());
        JSObject state = call("getState", null);
        // Key and expected-text pairs; each value goes through String.valueOf, so booleans,
        // numbers and the available-route array are all compared as text.
        String[] expected = { "active", "true", "connected", "true", "muted", "true", "onHold", "true", "callId", "1",
            "callSid", active.a, "audioRoute", "earpiece",
            "available", "[{\"route\":\"earpiece\",\"name\":\"Earpiece\"},{\"route\":\"speaker\",\"name\":\"Speakerphone\"}]" };
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], String.valueOf(state.opt(expected[i])));
        }
    }

    @Test
    public void speakerRouteTogglesWithTheWakeLockOnlyOnTheEarpiece() {
        connect(TOKEN);
        idle();
        // On the earpiece, the proximity wake lock is held and the audio mode is in-communication.
        PowerManager.WakeLock proximity = ShadowPowerManager.getLatestWakeLock();
        assertTrue(proximity.isHeld());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // Switching to speaker releases the proximity lock and flips the notification's toggle to
        // "Speaker off".
        call("setSpeaker", new JSObject().put("on", true));
        assertEquals("speaker", route());
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(proximity.isHeld());
        CallService service = runService();
        assertTrue(shown(service).endsWith("Speaker off"));

        // The SPEAKER action sent to the service toggles back to the earpiece, turns speakerphone
        // off and takes the wake lock again.
        service.onStartCommand(new Intent(app, CallService.class).setAction("com.selvonia.app.voice.SPEAKER"), 0, 2);
        assertEquals("earpiece", route());
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shown(runService()).endsWith("Speaker on"));
    }

    @Test
    public void disconnectHangUpAndTaskRemovalEndTheCall() {
        connect(TOKEN);
        idle();
        // Disconnect emits a disconnect event, stops the service, returns the audio mode to
        // normal, abandons audio focus and releases the wake lock.
        call("disconnect", null);
        idle();
        assertEquals("disconnect", events.get(events.size() - 1).optString("type"));
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        connect(TOKEN);
        idle();
        // The HANG_UP action ends call 2 the same way.
        runService().onStartCommand(new Intent(app, CallService.class).setAction("com.selvonia.app.voice.HANG_UP"), 0, 2);
        idle();
        assertEquals(2, last("disconnect").optInt("callId"));

        connect(TOKEN);
        idle();
        // Removing the task ends call 3 and leaves the manager with no call.
        runService().onTaskRemoved(null);
        idle();
        assertEquals(3, last("disconnect").optInt("callId"));
        assertNull(CallManager.instance.call);
    }

    @Test
    public void hangupCheckEndsACallWhoseDisconnectNeverCame() {
        connect(TOKEN);
        idle();
        // The SDK has dropped the call, so its disconnect never comes.
        Voice.j.clear();
        // With no disconnect callback coming, the check ends the call at 4000 ms. The call is
        // still present at 3999 ms, gone one millisecond later, and a disconnect event is emitted.
        call("disconnect", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertNotNull(CallManager.instance.call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(CallManager.instance.call);
        assertEquals("disconnect", events.get(events.size() - 1).optString("type"));
    }

    @Test
    public void routeIsThePinElseBluetoothWiredEarpieceSpeaker() {
        connect(TOKEN);
        // With Bluetooth SCO, wired, earpiece and speaker all present, the headset-plug broadcast
        // makes the manager pick again; the automatic choice is Bluetooth, with SCO turned on.
        outputs(TYPE_BUILTIN_SPEAKER, TYPE_BUILTIN_EARPIECE, TYPE_WIRED_HEADSET, TYPE_BLUETOOTH_SCO);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idle();
        assertEquals("bluetooth", route());
        assertTrue(audio.isBluetoothScoOn());
        // Pinning the wired route overrides the automatic order and turns SCO off.
        call("setAudioRoute", new JSObject().put("route", "wired"));
        assertEquals("wired", route());
        assertFalse(audio.isBluetoothScoOn());
        // The pinned route goes: the pin is dropped.
        outputs(TYPE_BUILTIN_SPEAKER, TYPE_BUILTIN_EARPIECE);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idle();
        assertEquals("earpiece", route());
        assertEquals("auto", CallManager.instance.preferredRoute);
        // With only the speaker left, the automatic choice falls to it.
        outputs(TYPE_BUILTIN_SPEAKER);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idle();
        assertEquals("speaker", route());
    }

    @Test
    public void eventsOfAReplacedCallAreSkipped() {
        connect(TOKEN);
        // Ending the first call before the looper idles leaves its callbacks queued. After the
        // second connect, only events with callId 2 come through, so the first call's events are
        // skipped.
        CallManager.instance.endCall();
        events.clear();
        connect(TOKEN);
        idle();
        assertEquals("audioRoute audioRoute ringing accept", types());
        for (JSObject event : events) {
            assertEquals(2, event.optInt("callId"));
        }
        assertEquals(CallManager.instance.call.a, last("accept").optString("callSid"));
    }

    @Test
    public void paramsAndLabelKeepToTheirLimits() {
        // Worked limits: the 65-character key and the 513-character value are dropped, and the
        // number 7 is sent as the string "7". Of p0 to p20 only p0 to p18 fit, giving n plus 19 =
        // 20 entries.
        JSObject params = new JSObject().put("k".repeat(65), "x").put("long", "v".repeat(513)).put("n", 7);
        for (int i = 0; i < 21; i++) {
            params.put("p" + i, "v");
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The 81-character label reaches the caller id cut to 80 characters.
        call("connect", new JSObject().put("token", TOKEN).put("params", params).put("label", "L".repeat(81)));
        Map sent = CallManager.instance.call.params;
        assertEquals(20, sent.size());
        assertEquals("7", sent.get("n"));
        assertTrue(sent.containsKey("p18") && !sent.containsKey("p19") && !sent.containsKey("long"));
        assertEquals(80, CallManager.instance.callerId.length());
    }
}
