// Stand-in for the Google sign-in provider of Play services (see README): the sign-in service is not
// rebuilt. It answers a request with a Google ID token credential made from the request (web client
// id as audience, the nonce), unsigned: a JWT with "alg":"none" and an empty signature.
package androidx.credentials.playservices;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

import unnamed.CredentialBridge;
import unnamed.CredentialError;
import unnamed.CredentialRequest;
import unnamed.CredentialSource;
import unnamed.GoogleIdOption;

public class CredentialProviderPlayServicesImpl implements CredentialSource {

    public CredentialProviderPlayServicesImpl(Context context) {
    }

    @Override
    public void onGetCredential(Context context, CredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialBridge callback) {
        try {
            GoogleIdOption option = request.credentialOptions.get(0);
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", option.webClientId)
                    .put("nonce", option.nonce)
                    .put("iat", now)
                    .put("exp", now + 3600);
            String token = part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + ".";
            Bundle data = new Bundle();
            data.putString(GoogleIdOption.KEY_ID_TOKEN, token);
            executor.execute(() -> callback.onResult(GoogleIdOption.TYPE, data));
        } catch (JSONException e) {
            executor.execute(() -> callback.onError(new CredentialError(e.getMessage(), CredentialError.FAILED)));
        }
    }

    private static String part(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
