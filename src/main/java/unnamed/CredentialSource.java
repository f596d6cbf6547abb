package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/** A credential provider: answers a request through the callback, on the executor. */
public interface CredentialSource {

    void onGetCredential(Context context, CredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialBridge callback);
}
