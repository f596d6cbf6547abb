/*
 * Collects the fields of a token and builds a TokenEntry only when registrationStatus is nonzero
 * and setFlags equals 3. Otherwise it reports the missing property names and returns null.
 */
package unnamed;

public final class TokenBuilder {
    public String fid;
    public String refreshToken;
    public String token;
    public long tokenCreationEpochInSecs;
    public long expiresInSecs;
    public int registrationStatus;
    public String fisError;
    public byte setFlags;

    public final TokenEntry build() {
        // Bit 1 marks expiresInSecs as set and bit 2 marks tokenCreationEpochInSecs. For example,
        // flags of 1 with a nonzero status report " tokenCreationEpochInSecs".
        if (this.setFlags != 3 || this.registrationStatus == 0) {
            StringBuilder sb = new StringBuilder();
            if (this.registrationStatus == 0) {
                sb.append(" registrationStatus");
            }
            if ((this.setFlags & 1) == 0) {
                sb.append(" expiresInSecs");
            }
            if ((this.setFlags & 2) == 0) {
                sb.append(" tokenCreationEpochInSecs");
            }
            Failures.reportMissing("Missing required properties:", sb);
            return null;
        }
        return new TokenEntry(this.token, this.registrationStatus, this.fid, this.refreshToken, this.expiresInSecs, this.tokenCreationEpochInSecs, this.fisError);
    }
}
