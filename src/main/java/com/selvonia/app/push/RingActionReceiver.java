package com.selvonia.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.RingInfo;
import unnamed.RingNotifications;

/**
 * Handles the Decline action of a ring notification by cancelling that
 * call's ring.
 */
public class RingActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignores every broadcast except the decline action that SelvoNiaMessagingService puts
        // on its Decline intent.
        if (intent == null || !"com.selvonia.app.DECLINE_RING".equals(intent.getAction())) {
            return;
        }

        String callId = intent.getStringExtra("call_id");
        // A missing or malformed call id cancels nothing.
        if (RingInfo.isValidCallId(callId)) {
            RingNotifications.cancelRing(context, callId);
        }
    }
}
