// Stand-in for Firebase Cloud Messaging's client (see README). FCM's servers cannot be reached from
// here: a message is delivered as an intent started at this service, its extras being the message's
// keys; an intent from FirebaseMessaging with message_type "new_token" carries a new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import unnamed.PushMessage;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            if (FirebaseMessaging.NEW_TOKEN.equals(extras.getString("message_type"))) {
                onNewToken(extras.getString("token"));
            } else {
                onMessageReceived(new PushMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(PushMessage message) {
    }

    public void onNewToken(String token) {
    }
}
