// Stand-in for the Twilio Voice SDK (see README): the SDK's media engine and cloud cannot run here.
// Voice.a makes a Call, checks its access token the way the cloud would (a JWT that has not
// expired), then plays ringing and connected, or a connect failure, on the main thread.
package com.twilio.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class Voice {
    public enum NetworkChangeEvent {
        CONNECTION_LOST,
        CONNECTION_CHANGED
    }

    // Calls the SDK holds, and calls told of network changes.
    public static final Set<Call> j = new HashSet<>();
    public static final List<Call> l = new ArrayList<>();

    public static Call a(Context context, g options, ListenerBinding listener) {
        Call call = new Call(context, listener, options.f);
        call.s = new NetworkReceiver(call);
        context.registerReceiver(call.s, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        j.add(call);
        l.add(call);
        CallException failure = tokenError(options.e);
        if (failure != null) {
            call.listener.onConnectFailure(failure);
        } else {
            call.listener.onRinging();
            call.listener.onConnected();
        }
        return call;
    }

    private static CallException tokenError(String token) {
        String[] parts = token.split("\\.", -1);
        try {
            if (parts.length == 3) {
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                return claims.optLong("exp", Long.MAX_VALUE) > System.currentTimeMillis() / 1000 ? null
                        : new CallException(20104, "Access Token expired or expiration date invalid");
            }
        } catch (IllegalArgumentException | org.json.JSONException e) {
            // Claims that do not decode: not a JWT.
        }
        return new CallException(20101, "Invalid Access Token");
    }

    static final class NetworkReceiver extends BroadcastReceiver {
        private final Call call;

        NetworkReceiver(Call call) {
            this.call = call;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (l.contains(call)) {
                call.listener.onNetworkChanged(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                        ? NetworkChangeEvent.CONNECTION_LOST : NetworkChangeEvent.CONNECTION_CHANGED);
            }
        }
    }
}
