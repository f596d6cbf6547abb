/*
 * Answers sign-in requests through the Android 14 platform CredentialManager. The constructor
 * keeps the manager only on API 34+ with the credentials feature, which isAvailableOnDevice
 * reports. onGetCredential turns each GoogleIdOption into a platform option, asks the manager, and
 * hands the outcome to the CredentialBridge on the given executor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

/** The platform credential manager of Android 14+. */
public final class FrameworkCredentialSource implements CredentialSource {

    private final CredentialManager manager;

    public FrameworkCredentialSource(Context context) {
        // The service runs only on devices with the credentials feature.
        manager = Build.VERSION.SDK_INT >= 34
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CREDENTIALS)
                ? context.getSystemService(CredentialManager.class) : null;
    }

    /** True when the device runs a credential manager service. */
    public boolean isAvailableOnDevice() {
        return manager != null;
    }

    @Override
    public void onGetCredential(Context context, CredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialBridge callback) {
        // The request-level bundle is empty; everything the provider needs travels in the options.
        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder(new Bundle());
        for (GoogleIdOption option : request.credentialOptions) {
            Bundle data = option.toBundle();
            // The same bundle serves as both request data and candidate query data, typed as a
            // Google ID token credential so CredentialBridge.onResult accepts the answer.
            builder.addCredentialOption(new CredentialOption.Builder(GoogleIdOption.TYPE, data, data).build());
        }
        // manager is null whenever isAvailableOnDevice is false, so callers check that first.
        manager.getCredential(context, builder.build(), cancellationSignal, executor,
                new OutcomeReceiver<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse response) {
                        Credential credential = response.getCredential();
                        callback.onResult(credential.getType(), credential.getData());
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // A user-cancel type becomes CANCELLED, which CredentialBridge reports
                        // with code SIGN_IN_CANCELLED. Any other failure becomes FAILED, reported
                        // as SIGN_IN_FAILED.
                        callback.onError(new CredentialError(e.getMessage(),
                                GetCredentialException.TYPE_USER_CANCELED.equals(e.getType())
                                        ? CredentialError.CANCELLED : CredentialError.FAILED));
                    }
                });
    }
}
