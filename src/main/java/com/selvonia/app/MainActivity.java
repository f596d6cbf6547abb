package com.selvonia.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.selvonia.app.auth.SelvoNiaAuthPlugin;
import com.selvonia.app.files.SelvoNiaFilesPlugin;
import com.selvonia.app.push.SelvoNiaPushPlugin;
import com.selvonia.app.voice.SelvoNiaVoicePlugin;

/**
 * The app's start: the Capacitor bridge with SelvoNia's four plugins.
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(SelvoNiaVoicePlugin.class);
        registerPlugin(SelvoNiaPushPlugin.class);
        registerPlugin(SelvoNiaFilesPlugin.class);
        registerPlugin(SelvoNiaAuthPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
