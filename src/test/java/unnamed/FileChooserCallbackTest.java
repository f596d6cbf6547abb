/*
 * Checks that the permission callback passes the request on to the helper when permission is
 * granted and cancels it otherwise. On a grant, the helper receives the callback, the params and
 * the camera flag unchanged. On a denial, the helper is not called, the callback receives null and
 * a message is logged under the FileChooser tag. A stub FileChooserParams supplies fixed values in
 * place of a framework-built one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FileChooserCallbackTest {
    @Test
    public void grantedOpensTheChooserDeniedLogsAndCancels() {
        List<Object> opened = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        FileChooserHelper helper = (cb, p, camera) -> opened.addAll(Arrays.asList(cb, p, camera));
        ValueCallback<Object> callback = received::add;
        FileChooserParams params = new FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Granting passes the constructor's camera flag, here true, through to the helper and does
        // not call the value callback itself.
        new FileChooserCallback(helper, callback, params, true).onPermissionResult(true);
        assertEquals(List.of(callback, params, true), opened);
        assertEquals(List.of(), received);

        opened.clear();
        new FileChooserCallback(helper, callback, params, false).onPermissionResult(false);
        assertEquals(List.of(), opened);
        assertEquals(Arrays.asList((Object) null), received);
        assertEquals("Camera permission not granted", ShadowLog.getLogsForTag("FileChooser").get(0).msg);
    }
}
