package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Opens the file chooser for a web page's file request.
 */
public interface FileChooserHelper {
    void openChooser(ValueCallback callback, WebChromeClient.FileChooserParams params, boolean useCamera);
}
