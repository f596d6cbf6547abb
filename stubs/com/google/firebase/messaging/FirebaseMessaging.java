// Stand-in for Firebase Cloud Messaging's client (see README). FCM's servers cannot be reached from
// here, so no token is registered with them: this install makes its own registration token once,
// keeps it, and sends a new one to the app's messaging service, which hands it to onNewToken.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    /** The action of the app's messaging service (see the manifest). */
    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    /** The message_type of an intent that carries a new token. */
    static final String NEW_TOKEN = "new_token";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** Throws IllegalStateException when no application runs in this process. */
    public static FirebaseMessaging getInstance() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("No application to register for messages");
        }
        return new FirebaseMessaging(app);
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token;
        synchronized (FirebaseMessaging.class) {
            token = prefs.getString("token", null);
            if (token == null) {
                byte[] bytes = new byte[48];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString("token", token).apply();
                context.startService(new Intent(ACTION).setPackage(context.getPackageName())
                    .putExtra("message_type", NEW_TOKEN).putExtra("token", token));
            }
        }
        return Tasks.forResult(token);
    }
}
