/*
 * Starts the Capacitor bridge with the voice, push, files and auth plugins, and catches intents
 * that answer a ring, both at launch and when a new intent reaches the running activity. An
 * answered ring is saved to PushStore preferences with its time, its notification is cancelled and
 * SelvoNiaPushPlugin.answerWaiting is called.
 */
package com.selvonia.app;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.selvonia.app.auth.SelvoNiaAuthPlugin;
import com.selvonia.app.files.SelvoNiaFilesPlugin;
import com.selvonia.app.push.SelvoNiaPushPlugin;
import com.selvonia.app.voice.SelvoNiaVoicePlugin;

import unnamed.PushStore;
import unnamed.RingInfo;
import unnamed.RingNotifications;

/**
 * The app's start: the Capacitor bridge with SelvoNia's four plugins.
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before super.onCreate, which builds the bridge that loads them.
        registerPlugin(SelvoNiaVoicePlugin.class);
        registerPlugin(SelvoNiaPushPlugin.class);
        registerPlugin(SelvoNiaFilesPlugin.class);
        registerPlugin(SelvoNiaAuthPlugin.class);
        super.onCreate(savedInstanceState);
        takeAnswer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        takeAnswer(intent);
    }

    /** A ring answered from the ring screen or its notification waits for takePendingAnswer. */
    private void takeAnswer(Intent intent) {
        RingInfo ring = intent == null || !"com.selvonia.app.ANSWER_RING".equals(intent.getAction()) ? null
            : RingInfo.fromJson(intent.getStringExtra("ring"));
        if (ring == null) {
            return;
        }
        // The answer and its timestamp go in one edit, made under the PushStore.class lock.
        synchronized (PushStore.class) {
            PushStore.preferences(this).edit().putString("pending_answer", ring.toJson().toString())
                .putLong("pending_answer_at", System.currentTimeMillis()).apply();
        }
        RingNotifications.cancelRing(this, ring.callId);
        SelvoNiaPushPlugin.answerWaiting();
    }
}
