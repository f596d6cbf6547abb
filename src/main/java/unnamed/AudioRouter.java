package unnamed;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

// Routes call audio through android.media.AudioManager. Started, it lists the outputs the
// AudioManager reports and follows headset and Bluetooth changes; activated, it holds audio focus
// and the communication mode and sends the audio to the selected device.
public final class AudioRouter {
    public final Context context;
    private final AudioManager audio;
    public AudioRouteCallback listener;
    public int state = AudioRouterState.STOPPED;
    // One device per kind, Bluetooth, wired, earpiece, speaker in that order.
    public final ArrayList availableDevices = new ArrayList();
    public AudioDevice selectedDevice;
    public AudioDevice userSelectedDevice;
    public final Runnable bluetoothConnectionListener = () -> enumerateDevices(null);
    public final WiredDeviceListener wiredConnectionListener = () -> enumerateDevices(null);
    public final WiredHeadsetReceiver wiredHeadsetReceiver;
    private final BluetoothHeadsetManager bluetooth;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioFocusRequest focus;
    private int savedMode;
    private boolean savedSpeaker;

    // Outputs may have changed while the app was away, so they are listed again on resume.
    public final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityResumed(Activity activity) { enumerateDevices(null); }
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    public AudioRouter(Context context) {
        this.context = context;
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wiredHeadsetReceiver = new WiredHeadsetReceiver(context);
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetooth = bm != null && bm.getAdapter() != null ? new BluetoothHeadsetManager(context) : null;
    }

    // Null on a device without Bluetooth.
    public BluetoothHeadsetManager getBluetoothHeadsetManager() {
        return bluetooth;
    }

    // Lists the outputs, keeps the user's pick while it is there (else the first listed) and,
    // while activated, routes to it. The listener hears of a changed list on the main thread, as
    // device callbacks come. A given name names the Bluetooth headset.
    public void enumerateDevices(String bluetoothName) {
        AudioDevice[] kinds = new AudioDevice[4];
        for (AudioDeviceInfo info : audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    kinds[0] = new BluetoothHeadsetDevice(bluetoothName != null ? bluetoothName : String.valueOf(info.getProductName()));
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    kinds[1] = new WiredHeadsetDevice("Wired Headset");
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    kinds[2] = new EarpieceDevice("Earpiece");
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    kinds[3] = new SpeakerphoneDevice("Speakerphone");
                    break;
                default:
                    break;
            }
        }
        ArrayList found = new ArrayList();
        for (AudioDevice device : kinds) {
            if (device != null) {
                found.add(device);
            }
        }
        boolean changed = !found.equals(availableDevices);
        availableDevices.clear();
        availableDevices.addAll(found);
        selectedDevice = found.contains(userSelectedDevice) ? userSelectedDevice
                : found.isEmpty() ? null : (AudioDevice) found.get(0);
        if (state == AudioRouterState.ACTIVATED) {
            route();
        }
        if (changed && listener != null) {
            handler.post(listener);
        }
    }

    // Started -> activated: focus, communication mode, and the selected route.
    public void activate() {
        if (state != AudioRouterState.STARTED) {
            return;
        }
        savedMode = audio.getMode();
        savedSpeaker = audio.isSpeakerphoneOn();
        focus = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .build();
        audio.requestAudioFocus(focus);
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        state = AudioRouterState.ACTIVATED;
        route();
    }

    // Activated -> started: the audio settings go back to what they were.
    public void deactivate() {
        if (state != AudioRouterState.ACTIVATED) {
            return;
        }
        state = AudioRouterState.STARTED;
        setSco(false);
        audio.setSpeakerphoneOn(savedSpeaker);
        audio.setMode(savedMode);
        audio.abandonAudioFocusRequest(focus);
    }

    // Started -> stopped: stops following device changes and forgets the devices.
    public void closeListeners() {
        if (bluetooth != null) {
            bluetooth.stop();
        }
        wiredHeadsetReceiver.context.unregisterReceiver(wiredHeadsetReceiver);
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        handler.removeCallbacksAndMessages(null);
        availableDevices.clear();
        selectedDevice = null;
        userSelectedDevice = null;
        state = AudioRouterState.STOPPED;
    }

    private void route() {
        setSco(selectedDevice instanceof BluetoothHeadsetDevice);
        audio.setSpeakerphoneOn(selectedDevice instanceof SpeakerphoneDevice);
    }

    private void setSco(boolean on) {
        if (on == audio.isBluetoothScoOn()) {
            return;
        }
        if (on) {
            audio.startBluetoothSco();
        } else {
            audio.stopBluetoothSco();
        }
        audio.setBluetoothScoOn(on);
    }
}
