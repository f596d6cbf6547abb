package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.selvonia.app.voice.CallService;
import com.selvonia.app.voice.SelvoNiaVoicePlugin;
import com.twilio.voice.Call;
import com.twilio.voice.Voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Process-wide owner of the single outgoing call: starts and stops the
// foreground CallService, drives audio routing and the proximity wake lock,
// and reports state changes to the plugin.
public final class CallManager {
	/**
	 * Set once by getInstance and never cleared here, so one manager serves the whole process.
	 */
	public static CallManager instance;

	public static synchronized CallManager getInstance(Context context) {
		// Built on the application context so it outlives any Activity.
		if (instance == null) {
			instance = new CallManager(context.getApplicationContext());
		}
		return instance;
	}

	public final Context context;
	public final AudioRouter audioManager;
	public final Handler handler = new Handler(Looper.getMainLooper());

	public Call call;
	// Whether the audio router has been started for the current call.
	public boolean audioActive = false;
	// Incremented for every started call; reported with each event.
	public int callId = 0;

	public boolean connected = false;
	// When the current call connected; shown as the notification's time.
	public long connectedAt;
	public boolean muted = false;
	public boolean onHold = false;
	public boolean speakerOn = false;
	// "auto" or the route the user pinned. Reset to "auto" when a call starts
	// or ends and when the pinned route is no longer available.
	public String preferredRoute = "auto";
	public String callerId;

	public SelvoNiaVoicePlugin plugin;
	public PowerManager.WakeLock wakeLock;

	public CallManager(Context context) {
		this.context = context;
		this.audioManager = new AudioRouter(context);
	}

	// Starts an outgoing call and returns its id. Throws IllegalStateException
	// when a call is already in progress.
	public final int startCall(String to, Map extras, String callerId) {
		// Only one call at a time; the id counter is left unchanged when a call is refused.
		if (call != null) {
			throw new IllegalStateException("A call is already in progress.");
		}
		// Ids start at 1, so 0 can mean "refused". The listener keeps its own copy, so its events
		// stay tied to this call.
		callId = callId + 1;
		int id = callId;
		connected = false;
		muted = false;
		onHold = false;
		speakerOn = false;
		preferredRoute = "auto";
		this.callerId = callerId;
		// Start the foreground service before connecting.
		context.startForegroundService(new Intent(context, CallService.class));
		// The router is set up at most once per call; endCall clears the flag. Device listeners
		// are registered only when the mapped state is 1.
		if (!audioActive) {
			audioManager.listener = new AudioRouteCallback(this, (byte) 0);
			switch (AudioRouterStateMapping.table[AudioRouterState.ordinal(audioManager.state)]) {
				case 1:
					audioManager.state = 1;
					audioManager.enumerateDevices(null);
					BluetoothHeadsetManager bluetooth = audioManager.getBluetoothHeadsetManager();
					if (bluetooth != null) {
						bluetooth.start(audioManager.bluetoothConnectionListener);
					}
					// Wired-headset plug receiver.
					audioManager.wiredHeadsetReceiver.listener = audioManager.wiredConnectionListener;
					audioManager.wiredHeadsetReceiver.context.registerReceiver(audioManager.wiredHeadsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
					// Activity lifecycle callbacks on the application.
					((Application) audioManager.context.getApplicationContext()).registerActivityLifecycleCallbacks(audioManager.activityLifecycleCallbacks);
					break;
				default:
					break;
			}
			// This must be set before updateAudioRoute, which returns at once while audio is
			// inactive.
			audioActive = true;
		}
		updateAudioRoute();
		audioManager.activate();
		com.twilio.voice.g connectOptionsBuilder = new com.twilio.voice.g(to);
		// The extras map must not be null; a null map fails here, after the service has started
		// and audio is on.
		Objects.requireNonNull(extras, "params must not be null");
		connectOptionsBuilder.f = extras;
		call = Voice.a(context, connectOptionsBuilder.a(), new CallListener(this, id));
		return id;
	}

	// Disconnects the current call and schedules a follow-up check for it
	// after 4 seconds.
	public final void hangup() {
		// The call and id are captured before the delay, so the check refers to this call even if
		// endCall or a new call changes the fields within the 4000 ms.
		Call snapshot = call;
		if (snapshot == null) {
			return;
		}
		snapshot.d();
		Runnable deadline = new HangupCheck(this, callId, snapshot, (byte) 0);
		handler.postDelayed(deadline, 4000L);
	}

	public final void sendCallEvent(String type, HashMap data) {
		SelvoNiaVoicePlugin p = plugin;
		if (p != null) {
			p.onCallEvent(type, data);
		}
	}

	public final void endCall() {
		// Safe to call more than once. Each release or stop below first checks its own state.
		call = null;
		connected = false;
		muted = false;
		onHold = false;
		callerId = null;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
		AudioRouter audio = audioManager;
		// Audio teardown runs only if startCall set it up.
		if (audioActive) {
			try {
				audio.deactivate();
				switch (AudioRouterState.ordinal(audio.state)) {
					case 0:
						audio.closeListeners();
						break;
					case 1:
						audio.deactivate();
						audio.closeListeners();
						break;
					default:
						break;
				}
			} catch (RuntimeException stopBreak) {
				Log.w("TPCallManager", "audio stop failed", stopBreak);
			}
			audioActive = false;
			speakerOn = false;
			preferredRoute = "auto";
		}
		// Runs whether or not audio was active.
		context.stopService(new Intent(context, CallService.class));
	}

	// Picks the audio route (pinned route first, else Bluetooth, wired,
	// earpiece, speaker), holds the proximity wake lock while on the earpiece
	// during a call, and reports the route to the plugin.
	public final void updateAudioRoute() {
		if (!audioActive) return;
		AudioRouter audio = audioManager;
		ArrayList devices = audio.availableDevices;
		AudioDevice pinned = null;
		// An unknown pinned value falls through to the earpiece.
		if (!"auto".equals(preferredRoute)) {
			Class target;
			switch (preferredRoute) {
				case "speaker":
					target = SpeakerphoneDevice.class;
					break;
				case "bluetooth":
					target = BluetoothHeadsetDevice.class;
					break;
				case "wired":
					target = WiredHeadsetDevice.class;
					break;
				default:
					target = EarpieceDevice.class;
					break;
			}
			pinned = findRoute(devices, target);
			// The pin is dropped for good, not just for this pass, once its route disappears.
			if (pinned == null) {
				preferredRoute = "auto";
			}
		}
		AudioDevice target = pinned;
		if (target == null) {
			target = findRoute(devices, BluetoothHeadsetDevice.class);
		}
		if (target == null) {
			target = findRoute(devices, WiredHeadsetDevice.class);
		}
		if (target == null) {
			target = findRoute(devices, EarpieceDevice.class);
		}
		if (target == null) {
			target = findRoute(devices, SpeakerphoneDevice.class);
		}
		// Reselection happens only on a change, so repeated updates do not re-enumerate devices.
		if (target != null && !Objects.equals(audio.selectedDevice, target)) {
			audio.userSelectedDevice = target;
			audio.enumerateDevices(null);
		}
		boolean wasOn = speakerOn;
		// With no device at all, target is null and the speaker counts as off.
		speakerOn = target instanceof SpeakerphoneDevice;
		// Refresh the service notification only when the speaker state changed.
		if (wasOn != speakerOn) {
			CallService.requestRefresh(context);
		}
		// The proximity lock is held only for the earpiece during a live call; every other route,
		// or no call, releases it.
		if (target instanceof EarpieceDevice && call != null) {
			if (wakeLock == null || !wakeLock.isHeld()) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (pm != null && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
					wakeLock = pm.newWakeLock(
							PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
							"selvonia:call");
					// Without reference counting, a single release ends the lock however often it
					// was acquired.
					wakeLock.setReferenceCounted(false);
					// Bounded to four hours in case a release is missed.
					wakeLock.acquire(4 * 60 * 60 * 1000L);
				}
			}
		} else {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
		HashMap data = new HashMap();
		// A null target is reported as "none".
		data.put("audioRoute", routeName(target));
		data.put("speakerOn", speakerOn);
		data.put("available", availableRoutesJson(devices));
		data.put("callId", callId);
		sendCallEvent("audioRoute", data);
	}

	public static String routeName(AudioDevice d) {
		if (d instanceof SpeakerphoneDevice) return "speaker";
		if (d instanceof BluetoothHeadsetDevice) return "bluetooth";
		if (d instanceof WiredHeadsetDevice) return "wired";
		if (d instanceof EarpieceDevice) return "earpiece";
		return "none";
	}

	// [{route, name}, ...] for every known route; names are cut to 60 chars.
	public static JSONArray availableRoutesJson(ArrayList list) {
		JSONArray out = new JSONArray();
		for (Object item : list) {
			AudioDevice d = (AudioDevice) item;
			String route = routeName(d);
			// Devices of other types are left out.
			if ("none".equals(route)) continue;
			try {
				JSONObject entry = new JSONObject();
				entry.put("route", route);
				String deviceName = d.getName();
				if (deviceName == null) {
					deviceName = "";
				} else if (deviceName.length() > 60) {
					deviceName = deviceName.substring(0, 60);
				}
				entry.put("name", deviceName);
				out.put(entry);
			} catch (JSONException ignored) {
			}
		}
		return out;
	}

	// First device in the list that is an instance of the given class.
	public static AudioDevice findRoute(ArrayList list, Class cls) {
		// Order follows the router's list. Every element must be an AudioDevice, or the cast
		// throws.
		for (Object item : list) {
			AudioDevice it = (AudioDevice) item;
			if (cls.isInstance(it)) {
				return it;
			}
		}
		return null;
	}

	/**
	 * The call must not be null. A null sid is reported as "".
	 */
	public static HashMap callInfoMap(int callId, Call call) {
		HashMap map = new HashMap();
		map.put("callId", callId);
		String sid = call.a;
		map.put("callSid", sid == null ? "" : sid);
		return map;
	}

	// Snapshot of the call state; routes are only reported while audio is active.
	public final HashMap getCallState() {
		HashMap map = new HashMap();
		map.put("active", call != null);
		map.put("connected", connected);
		map.put("muted", muted);
		map.put("onHold", onHold);
		map.put("speakerOn", speakerOn);
		map.put("callId", callId);
		Call snapshot = call;
		String sid;
		if (snapshot == null || (sid = snapshot.a) == null) {
			sid = "";
		}
		map.put("callSid", sid);
		boolean live = audioActive;
		AudioRouter audio = audioManager;
		// While audio is inactive, the route is "none" and the list is empty, even if a stale
		// selection remains.
		map.put("audioRoute", routeName(live ? audio.selectedDevice : null));
		map.put("available", audioActive ? availableRoutesJson(audio.availableDevices) : new JSONArray());
		return map;
	}
}
