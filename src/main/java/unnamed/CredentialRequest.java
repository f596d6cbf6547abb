package unnamed;

import java.util.List;

/** A sign-in request: the credential options a provider may answer. */
public final class CredentialRequest {

    public final List<GoogleIdOption> credentialOptions;

    public CredentialRequest(List<GoogleIdOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }
}
