/*
 * A broadcast receiver that runs one listener on each Bluetooth headset connection or audio state
 * broadcast, ignoring the intent's contents. start registers it with the stored context, and stop
 * unregisters it.
 */
package unnamed;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Tells the audio router when a Bluetooth headset connects or goes, or its audio link changes.
public final class BluetoothHeadsetManager extends BroadcastReceiver {
    private final Context context;
    private Runnable listener;

    public BluetoothHeadsetManager(Context context) {
        this.context = context;
    }

    public void start(Runnable listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void stop() {
        // A null listener marks an unregistered receiver, so a stop before start, or a second
        // stop, does nothing.
        if (listener != null) {
            context.unregisterReceiver(this);
            listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.run();
        }
    }
}
