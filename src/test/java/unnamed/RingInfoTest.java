package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingInfoTest {

    @Test
    public void fromJsonRejectsBadInput() {
        for (String bad : new String[] { null, "not json", "{}", "{\"call_id\":\"../x\"}",
                "{\"call_id\":\"" + "x".repeat(65) + "\"}" }) {
            assertNull(RingInfo.fromJson(bad));
        }
    }

    @Test
    public void theCallerIsNamedByNameThenNumber() {
        assertEquals("Ann", new RingInfo("c", "", "Ann", "+1555", "", "", 0).displayName());
        assertEquals("+1555", new RingInfo("c", "", "", "+1555", "", "", 0).displayName());
        assertEquals("Unknown caller", new RingInfo("c", "", "", "", "", "", 0).displayName());
        assertEquals("+1555 \u00b7 Sales", new RingInfo("c", "", "Ann", "+1555", "Sales", "", 0).detailText());
        assertEquals("Ann Lee", RingInfo.clean("\tAnn\u0007Lee  "));
    }
}
