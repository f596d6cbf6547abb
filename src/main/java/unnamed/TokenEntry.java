/*
 * An immutable record of one installation token and its registration data. The constructor assigns
 * each of its seven arguments to the matching final field, in declared order, with no checks, so
 * null strings and any numbers are kept as given.
 */
package unnamed;

/**
 * A stored installation token with its registration state.
 */
public final class TokenEntry {
    public final String token;
    public final int registrationStatus;
    public final String fid;
    public final String refreshToken;
    public final long expiresInSecs;
    public final long tokenCreationEpochInSecs;
    public final String fisError;

    public TokenEntry(String token, int registrationStatus, String fid, String refreshToken, long expiresInSecs, long tokenCreationEpochInSecs, String fisError) {
        this.token = token;
        this.registrationStatus = registrationStatus;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.fisError = fisError;
    }
}
