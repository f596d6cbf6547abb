package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import org.junit.Test;

public class TokenBuilderTest {
    @Test
    public void buildNeedsBothFlagsAndTheStatus() {
        TokenBuilder b = new TokenBuilder();
        b.fid = "fid";
        b.expiresInSecs = 3600;
        b.setFlags = 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(out, new SimpleFormatter());
        Failures.LOG.addHandler(log);
        assertNull(b.build());
        log.flush();
        Failures.LOG.removeHandler(log);
        assertTrue(out.toString().contains("Missing required properties: registrationStatus tokenCreationEpochInSecs"));

        b.registrationStatus = 3;
        b.tokenCreationEpochInSecs = 1700000000L;
        b.setFlags |= 2;
        TokenEntry e = b.build();
        assertEquals("fid", e.fid);
        assertEquals(1700000000L, e.tokenCreationEpochInSecs);
    }
}
