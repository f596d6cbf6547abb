/*
 * Checks that TokenBuilder.build returns null and logs the missing properties under the Failures
 * tag, then builds a TokenEntry once both values are set and flag 2 is added.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TokenBuilderTest {
    @Test
    public void buildNeedsBothFlagsAndTheStatus() {
        TokenBuilder b = new TokenBuilder();
        b.fid = "fid";
        b.expiresInSecs = 3600;
        b.setFlags = 1;
        assertNull(b.build());
        assertEquals("Missing required properties: registrationStatus tokenCreationEpochInSecs",
            ShadowLog.getLogsForTag("Failures").get(0).msg);

        b.registrationStatus = 3;
        b.tokenCreationEpochInSecs = 1700000000L;
        // Sets flag 2 beside flag 1, so setFlags is 1 | 2 = 3.
        b.setFlags |= 2;
        TokenEntry e = b.build();
        assertEquals("fid", e.fid);
        assertEquals(1700000000L, e.tokenCreationEpochInSecs);
    }
}
