/*
 * Waits for the permission result of a file-chooser request, then either opens the chooser through
 * the helper with the stored callback, parameters and camera flag, or logs the denial and finishes
 * the request.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public final class FileChooserCallback implements PermissionCallback {
    public final FileChooserHelper handler;
    public final ValueCallback callback;
    public final WebChromeClient.FileChooserParams params;
    public final boolean useCamera;

    public FileChooserCallback(FileChooserHelper helper, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams, boolean useCamera) {
        this.handler = helper;
        this.callback = valueCallback;
        this.params = fileChooserParams;
        this.useCamera = useCamera;
    }

    @Override // unnamed.PermissionCallback
    public final void onPermissionResult(Boolean granted) {
        ValueCallback valueCallback = this.callback;
        if (granted) {
            this.handler.openChooser(valueCallback, this.params, this.useCamera);
        } else {
            Logs.log(Logs.forTag("FileChooser"), "Camera permission not granted");
            // Answering with null reports the file choice as cancelled, so the web page's pending
            // request is still completed.
            valueCallback.onReceiveValue(null);
        }
    }
}
