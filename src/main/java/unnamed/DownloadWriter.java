package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a file into the shared Downloads folder. */
public final class DownloadWriter {

    /** Saves bytes under displayName(name, mime) and returns the saved file's content Uri. */
    public static Uri write(Context context, String name, String mime, byte[] bytes) throws IOException {
        String type = mime == null ? "" : mime.split(";")[0].trim();
        ContentResolver resolver = context.getContentResolver();
        String fileName = displayName(name, type);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        if (!type.isEmpty()) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before MediaStore.Downloads: write the file, then index it so it has a content Uri.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            return uri != null ? uri : Uri.fromFile(file);
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        if (uri == null) {
            throw new IOException("Downloads refused the file");
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("No stream for " + uri);
            }
            out.write(bytes);
        }
        // Visible to other apps once complete.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }

    /**
     * The file name without folder parts ("download" when blank), with the extension of its
     * MIME type added when the name has none.
     */
    public static String displayName(String name, String mime) {
        String base = name == null ? "" : name.substring(name.lastIndexOf('/') + 1).trim();
        if (base.isEmpty()) {
            base = "download";
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return base.indexOf('.') < 0 && ext != null ? base + "." + ext : base;
    }
}
