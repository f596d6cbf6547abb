package com.selvonia.app.files;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.selvonia.app.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadWriter;
import unnamed.NotificationBuilder;

/**
 * Saves a base64 file sent from the web layer to the device's shared
 * <b>Downloads</b> folder and reports the result back, with a toast and a
 * notification that opens the saved file.
 */
@CapacitorPlugin(name = "SelvoNiaFiles")
public class SelvoNiaFilesPlugin extends Plugin {

    /** One channel, reused every save; low importance, so the notice is silent. */
    private static final String CHANNEL_ID = "downloads";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Used as both the PendingIntent request code and the notification id, then incremented. Each
     * save therefore gets its own notification and tap target instead of replacing the last one.
     * Only the single worker thread touches it.
     */
    private int nextNoticeId = 5200;

    /**
     * Checks the payload and hands the write to {@link #worker}, so a large
     * attachment never blocks the bridge thread; a single thread keeps
     * concurrent saves in order. Rejects {@code BAD_FILE} when the payload is
     * empty or too large.
     */
    @PluginMethod
    public void save(PluginCall call) {
        String base64 = call.getString("data", "");
        String name = call.getString("name", "");
        String mime = call.getString("mime", "");

        // The cap counts base64 characters, not bytes: 83,886,096 / 4 × 3 = 62,914,572 bytes at
        // most once decoded. Line breaks in the payload count toward it.
        if (base64 == null || base64.isEmpty() || base64.length() > 83886096L) {
            toast(base64 == null || base64.isEmpty()
                    ? "The file was empty, so nothing was saved."
                    : "That file is too large to save from the app.");
            call.reject("not saved", "BAD_FILE", null);
            return;
        }

        // The call stays pending until saveFile resolves or rejects it on the worker thread.
        worker.execute(() -> saveFile(base64, name, mime, call));
    }

    /** Reports a download that could not start. */
    @PluginMethod
    public void failed(PluginCall call) {
        toast("The download could not start. Please try again.");
        // Resolves rather than rejects: this only tells the user, and the web layer has nothing to
        // handle.
        call.resolve();
    }

    /**
     * Decodes the payload, writes it to Downloads and resolves with
     * {@code {saved:true}}; any failure rejects with {@code SAVE_FAILED}.
     */
    private void saveFile(String base64, String name, String mime, PluginCall call) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Uri uri = DownloadWriter.write(getContext(), name, mime, bytes);
            // Parameters after ';' are dropped, e.g. "text/plain; charset=utf-8" becomes
            // "text/plain".
            String saved = DownloadWriter.displayName(name, mime == null ? "" : mime.split(";")[0].trim());
            notifySaved(uri, saved, mime);
            toast("Saved to Downloads: ".concat(saved));
            JSObject result = new JSObject();
            result.put("saved", true);
            call.resolve(result);
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers a malformed base64 payload.
            toast("The file could not be saved. Please try again.");
            call.reject("not saved", "SAVE_FAILED", null);
        }
    }

    /**
     * Posts a notification on the downloads channel; tapping it opens the
     * saved file. A {@link SecurityException} while posting is ignored.
     */
    private void notifySaved(Uri uri, String name, String mime) {
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Files you saved from NotifyHub");
        manager.createNotificationChannel(channel);

        String openType = (mime == null || mime.isEmpty()) ? "*/*" : mime.split(";")[0].trim();
        Intent openIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, openType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_UPDATE_CURRENT would rewrite an earlier save's intent if the request code repeated.
        // The counter keeps the codes distinct.
        PendingIntent content = PendingIntent.getActivity(
                context,
                nextNoticeId,
                Intent.createChooser(openIntent, "Open with"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            int id = nextNoticeId++;
            NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_ID);
            builder.notification.icon = R.drawable.ic_download;
            builder.contentTitle = NotificationBuilder.limitText(name);
            builder.contentText = NotificationBuilder.limitText("Saved to Downloads. Tap to open.");
            builder.contentIntent = content;
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            manager.notify(id, builder.build());
        } catch (SecurityException ignored) {
            // Notifications not allowed; the in-app toast already confirmed the save.
        }
    }

    /** Shows a long toast; must run on the main thread. */
    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Callable from the worker thread; runOnUiThread moves the toast onto the main thread.
     */
    private void toast(String message) {
        // Without an activity there is nowhere to show the toast.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> showToast(message));
    }
}
