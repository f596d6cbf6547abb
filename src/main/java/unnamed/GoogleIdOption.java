package unnamed;

import android.os.Bundle;

/** Asks for a Google ID token for the app's web client id, bound to a nonce. */
public final class GoogleIdOption {

    private static final String PREFIX = "com.google.android.libraries.identity.googleid.";
    /** The credential type of a Google ID token, and the data key of its token. */
    public static final String TYPE = PREFIX + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String KEY_ID_TOKEN = PREFIX + "BUNDLE_KEY_ID_TOKEN";

    public final String webClientId;
    public final String nonce;

    public GoogleIdOption(String webClientId, String nonce) {
        this.webClientId = webClientId;
        this.nonce = nonce;
    }

    /** The option as the platform credential manager takes it. */
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString(PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID", webClientId);
        data.putString(PREFIX + "BUNDLE_KEY_NONCE", nonce);
        return data;
    }
}
