/*
 * Exposes call control to JavaScript by driving the shared CallManager. On load the plugin
 * registers itself as the manager's plugin, and onCallEvent turns a type plus data map into a
 * "callEvent" for listeners. connect first makes sure the microphone is allowed, then placeCall
 * checks and trims the token, params and label. Starting the call and every later change to mute,
 * hold, digits or audio route run on the UI thread. Those later methods act on the manager's
 * current call and resolve even when there is none.
 */
package com.selvonia.app.voice;

import android.content.pm.PackageManager;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.PermissionState;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.twilio.voice.Call;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallManager;

/**
 * Capacitor bridge to the Twilio Voice call manager.
 */
@CapacitorPlugin(
    name = "SelvoNiaVoice",
    permissions = {
        @Permission(alias = "microphone", strings = { "android.permission.RECORD_AUDIO" }),
        @Permission(alias = "bluetooth", strings = { "android.permission.BLUETOOTH_CONNECT" }),
        @Permission(alias = "notifications", strings = { "android.permission.POST_NOTIFICATIONS" }),
    }
)
public class SelvoNiaVoicePlugin extends Plugin {

    // These caps limit input from JavaScript: token length, the number of params kept, and each
    // param value's length.
    private static final int MAX_TOKEN_LENGTH = 8192;
    private static final int MAX_PARAMS = 20;
    private static final int MAX_PARAM_LENGTH = 512;

    @Override
    public void load() {
        // Lets the manager reach this plugin, presumably so it can call onCallEvent.
        CallManager.getInstance(getContext()).plugin = this;
    }

    @Override
    public void handleOnDestroy() {
        CallManager manager = CallManager.getInstance(getContext());
        // Cleared on every destroy so the manager never holds a destroyed plugin.
        manager.plugin = null;

        // The activity is going for good, so the call ends with it.
        if (getActivity() != null && getActivity().isFinishing()) {
            // An activity that is not finishing, such as one recreated on rotation, keeps the call
            // going.
            manager.hangup();
        }
    }

    /**
     * Places a call, asking first for any permissions still missing when the
     * microphone is not yet allowed.
     */
    @PluginMethod
    public void connect(PluginCall call) {
        // Only the microphone decides whether to ask. If it is already granted, missing bluetooth
        // or notification permission is not requested here.
        if (getPermissionState("microphone") != com.getcapacitor.PermissionState.GRANTED) {
            requestPermissionForAliases(wanted(), call, "afterPermissions");
            return;
        }
        placeCall(call);
    }

    // Asks only for permissions that exist on this SDK level. BLUETOOTH_CONNECT dates from S, and
    // POST_NOTIFICATIONS from TIRAMISU.
    private String[] wanted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[] { "microphone", "bluetooth", "notifications" };
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] { "microphone", "bluetooth" };
        }
        return new String[] { "microphone" };
    }

    @PermissionCallback
    private void afterPermissions(PluginCall call) {
        // Denying bluetooth or notifications still lets the call go ahead. Only the microphone is
        // required.
        if (getPermissionState("microphone") != com.getcapacitor.PermissionState.GRANTED) {
            call.reject("SelvoNia needs the microphone to make calls. Allow it in your phone settings, then try again.", "MIC_DENIED");
            return;
        }
        placeCall(call);
    }

    private void placeCall(PluginCall call) {
        String token = call.getString("token", null);
        if (token == null || token.isEmpty() || token.length() > MAX_TOKEN_LENGTH) {
            call.reject("The call could not start. Please try again.", "BAD_TOKEN");
            return;
        }

        // Entries with keys over 64 characters or values over 512 are skipped and do not count
        // toward the 20. optString turns non-string values into text, so 5 becomes "5".
        HashMap<String, String> params = new HashMap<>();
        JSObject given = call.getObject("params", new JSObject());
        Iterator<String> keys = given.keys();
        while (keys.hasNext() && params.size() < MAX_PARAMS) {
            String key = keys.next();
            String value = given.optString(key, "");
            if (key.length() <= 64 && value.length() <= MAX_PARAM_LENGTH) {
                params.put(key, value);
            }
        }
        String label = call.getString("label", null);
        // Labels are cut to 80 characters, and a null label stays null.
        String callTo = label != null && label.length() > 80 ? label.substring(0, 80) : label;

        // startCall runs on the UI thread, and the call id it returns goes back to JavaScript.
        getActivity().runOnUiThread(() -> {
            try {
                unnamed.CallManager manager = unnamed.CallManager.getInstance(getContext());
                int callId = manager.startCall(token, params, callTo);
                JSObject result = new JSObject();
                result.put("callId", callId);
                call.resolve(result);
            } catch (IllegalStateException busy) {
                call.reject("You are already on a call.", "BUSY");
            } catch (RuntimeException failed) {
                call.reject("The call could not start. Please try again.", "CONNECT_FAILED", failed);
            }
        });
    }

    @PluginMethod
    public void setMuted(PluginCall call) {
        // Boolean.TRUE.equals treats a missing or null value as false.
        final boolean muted = Boolean.TRUE.equals(call.getBoolean("muted", false));
        getActivity().runOnUiThread(() -> {
            unnamed.CallManager manager = unnamed.CallManager.getInstance(getContext());
            com.twilio.voice.Call active = manager.call;
            if (active != null) {
                // Mute is applied to the live call and recorded on the manager only when a call
                // exists. Otherwise the request resolves with no effect.
                active.mute(muted);
                manager.muted = muted;
            }
            call.resolve();
        });
    }

    @PluginMethod
    public void setHold(PluginCall call) {
        final boolean onHold = Boolean.TRUE.equals(call.getBoolean("onHold", false));
        getActivity().runOnUiThread(() -> {
            unnamed.CallManager manager = unnamed.CallManager.getInstance(getContext());
            com.twilio.voice.Call active = manager.call;
            if (active != null) {
                // Works the same way as setMuted: the hold is applied only to a live call, and the
                // method resolves either way.
                active.hold(onHold);
                manager.onHold = onHold;
            }
            call.resolve();
        });
    }

    @PluginMethod
    public void sendDigits(PluginCall call) {
        String raw = call.getString("digits", "");
        // Keeps only digits, '*', '#' and 'w'. For example, "1-800 w#" becomes "1800w#".
        String digits = raw != null ? raw.replaceAll("[^0-9*#w]", "") : "";
        // Empty or overlong input is dropped quietly. The call resolves without sending anything.
        if (digits.isEmpty() || digits.length() > 32) {
            call.resolve();
            return;
        }
        getActivity().runOnUiThread(() -> {
            com.twilio.voice.Call active = unnamed.CallManager.getInstance(getContext()).call;
            if (active != null) {
                active.sendDigits(digits);
            }
            call.resolve();
        });
    }

    @PluginMethod
    public void setAudioRoute(PluginCall call) {
        String route = call.getString("route", "auto");
        // A missing route, or one longer than 16 characters, becomes "auto" before the switch.
        if (route == null || route.length() > 16) route = "auto";
        final String wanted = route;
        getActivity().runOnUiThread(() -> {
            unnamed.CallManager manager = unnamed.CallManager.getInstance(getContext());
            // Any value other than the four named routes becomes "auto". For example, "car" stores
            // "auto".
            switch (wanted) {
                case "speaker":
                case "earpiece":
                case "wired":
                case "bluetooth":
                    manager.preferredRoute = wanted;
                    break;
                default:
                    manager.preferredRoute = "auto";
                    break;
            }
            manager.updateAudioRoute();
            // Rebuilds the ongoing notification so its speaker label matches the new route.
            CallService.requestRefresh(manager.context);
            call.resolve();
        });
    }

    @PluginMethod
    public void setSpeaker(PluginCall call) {
        final boolean on = Boolean.TRUE.equals(call.getBoolean("on", false));
        getActivity().runOnUiThread(() -> {
            unnamed.CallManager manager = unnamed.CallManager.getInstance(getContext());
            // On maps onto speaker and off onto auto.
            String route = on ? "speaker" : "auto";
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
            CallService.requestRefresh(manager.context);
            call.resolve();
        });
    }

    @PluginMethod
    public void disconnect(PluginCall call) {
        getActivity().runOnUiThread(() -> {
            unnamed.CallManager.getInstance(getContext()).hangup();
            call.resolve();
        });
    }

    @PluginMethod
    public void getState(PluginCall call) {
        getActivity().runOnUiThread(() -> {
            JSObject result = new JSObject();
            try {
                // The state is copied key by key. A JSONException stops the copy, and the call
                // still resolves with whatever keys were copied so far, possibly none.
                JSONObject state = new JSONObject(unnamed.CallManager.getInstance(getContext()).getCallState());
                Iterator<String> keys = state.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, state.get(key));
                }
            } catch (JSONException ignored) {
            }
            call.resolve(result);
        });
    }

    @PluginMethod
    public void getInfo(PluginCall call) {
        JSObject result = new JSObject();
        result.put("platform", "android");
        String version = "";
        try {
            // If the package lookup fails, the version stays an empty string.
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        result.put("version", version);
        // These capability flags are fixed values. They do not depend on the device.
        result.put("outgoingCalls", true);
        result.put("incomingCalls", true);
        result.put("hold", true);
        result.put("speaker", true);
        result.put("audioRoutes", true);
        call.resolve(result);
    }

    // Wraps an event for the web layer. The data entries are put after "type", so a data key named
    // "type" replaces the event's type.
    public void onCallEvent(String type, java.util.Map<String, Object> data) {
        JSObject event = new JSObject();
        event.put("type", type);
        for (java.util.Map.Entry<String, Object> entry : data.entrySet()) {
            event.put(entry.getKey(), entry.getValue());
        }
        notifyListeners("callEvent", event);
    }
}
