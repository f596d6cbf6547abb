package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

/**
 * Built from a call, it is the sign-in callback: an error rejects the call, a Google ID token
 * credential resolves it with {idToken}. Built from an activity, it finds the fallback provider.
 */
public final class CredentialBridge {

    /** The manifest meta-data that names the provider classes. */
    private static final String PROVIDER_KEY = "androidx.credentials.CREDENTIAL_PROVIDER_KEY";
    private static final String[] CODES = { "SIGN_IN_FAILED", "SIGN_IN_CANCELLED", "NO_PROVIDER" };

    public final Context owner;
    private final PluginCall call;

    public CredentialBridge(PluginCall call) {
        this.call = call;
        this.owner = null;
    }

    public CredentialBridge(Activity owner) {
        this.call = null;
        this.owner = owner;
    }

    public void onResult(String type, Bundle data) {
        if (!GoogleIdOption.TYPE.equals(type)) {
            onError(new CredentialError("Unexpected credential type " + type, CredentialError.FAILED));
            return;
        }
        call.resolve(new JSObject().put("idToken", data.getString(GoogleIdOption.KEY_ID_TOKEN)));
    }

    public void onError(CredentialError error) {
        call.reject(error.getMessage(), CODES[error.kind], error);
    }

    /**
     * The provider named in the app manifest's application meta-data, made with the owner as its
     * context; null when none is named or none can be made.
     */
    public CredentialSource fallbackProvider() {
        try {
            Bundle meta = owner.getPackageManager()
                    .getApplicationInfo(owner.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta == null ? null : meta.getString(PROVIDER_KEY);
            if (name == null) {
                return null;
            }
            return (CredentialSource) Class.forName(name).getConstructor(Context.class).newInstance(owner);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
