/*
 * Turns every broadcast it receives into a change signal for its listener, without reading the
 * intent's action or extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives headset plug broadcasts for the audio router.
public final class WiredHeadsetReceiver extends BroadcastReceiver {
    public final Context context;
    public WiredDeviceListener listener;

    public WiredHeadsetReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is assigned after construction and may still be unset; broadcasts that
        // arrive before then are dropped.
        if (listener != null) {
            listener.onDeviceChanged();
        }
    }
}
