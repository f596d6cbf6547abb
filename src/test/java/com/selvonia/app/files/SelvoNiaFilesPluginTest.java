/*
 * Robolectric tests of the SelvoNiaFiles plugin. They cover saving base64 file data into the
 * Downloads collection, with the toast and notification that follow. They also check that empty or
 * malformed data is rejected, and that the failed call only shows a toast. Calls go through
 * MainActivity, and a helper waits for each answer before draining the main looper.
 */
package com.selvonia.app.files;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.selvonia.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelvoNiaFilesPluginTest {

    private MainActivity activity;
    private boolean resolved;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSObject call(String method, JSObject data) throws Exception {
        CompletableFuture<JSObject> answer = new CompletableFuture<>();
        // The callback records the outcome in the resolved field and completes the future; callers
        // read resolved after call returns.
        activity.callPlugin("SelvoNiaFiles", method, data, (ok, result) -> {
            resolved = ok;
            answer.complete(result);
        });
        // Waits up to ten seconds for the answer, then runs what is queued on the main looper so
        // that toasts and notifications posted around the answer can be checked.
        JSObject result = answer.get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * A save request: base64 content under data, plus a file name and a MIME type that carries a
     * charset parameter.
     */
    private static JSObject file(String data) {
        return new JSObject().put("data", data).put("name", "notes.txt").put("mime", "text/plain; charset=utf-8");
    }

    @Test
    public void saveWritesToDownloadsWithToastAndNotification() throws Exception {
        Uri downloads = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Two saves in a row: each stream is registered before its save under the row id that
        // insert receives, 1 and then 2, so the written bytes land in saved.
        for (int i = 1; i <= 2; i++) {
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            resolver.registerOutputStream(ContentUris.withAppendedId(downloads, i), saved);
            // The bytes of "file 1" or "file 2" are sent as base64, and what was written must read
            // back as exactly that text.
            JSObject result = call("save", file(Base64.encodeToString(("file " + i).getBytes(), Base64.DEFAULT)));
            assertTrue(resolved && result.getBoolean("saved"));
            assertEquals("Saved to Downloads: notes.txt", ShadowToast.getTextOfLatestToast());
            assertEquals("file " + i, saved.toString());
        }
        // get(1) is the second insert, so the display name is checked on the second save's row.
        ContentValues row = resolver.getInsertStatements().get(1).getContentValues();
        assertEquals("notes.txt", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        ShadowNotificationManager notices = shadowOf(activity.getSystemService(NotificationManager.class));
        // One notification is expected per successful save.
        assertEquals(2, notices.getAllNotifications().size());
        // The notification fetched by this id must open a chooser whose wrapped intent points at
        // the second saved row.
        Intent chooser = shadowOf(notices.getNotification(5201).contentIntent).getSavedIntent();
        assertEquals(ContentUris.withAppendedId(downloads, 2),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
    }

    @Test
    public void emptyOrMalformedDataRejects() throws Exception {
        // Empty data rejects with BAD_FILE and shows a toast saying nothing was saved.
        assertEquals("BAD_FILE", call("save", file("")).getString("code"));
        assertEquals("The file was empty, so nothing was saved.", ShadowToast.getTextOfLatestToast());
        // Malformed base64 is reported as SAVE_FAILED, a different code from empty data, and the
        // call still rejects.
        assertEquals("SAVE_FAILED", call("save", file("QUJD=A")).getString("code"));
        assertFalse(resolved);
        // Neither rejection may leave a row behind: the content resolver saw no inserts.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void failedShowsToastAndResolves() throws Exception {
        // The failed call takes no data, resolves anyway, and shows the retry toast.
        call("failed", null);
        assertTrue(resolved);
        assertEquals("The download could not start. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
