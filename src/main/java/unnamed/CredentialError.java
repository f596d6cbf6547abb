package unnamed;

/** A failed sign-in; kind is one of FAILED, CANCELLED, NO_PROVIDER. */
public final class CredentialError extends Exception {

    public static final byte FAILED = 0;
    public static final byte CANCELLED = 1;
    public static final byte NO_PROVIDER = 2;

    public final byte kind;

    public CredentialError(String message, byte kind) {
        super(message);
        this.kind = kind;
    }
}
