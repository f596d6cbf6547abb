package unnamed;

import android.app.Notification;
import android.app.Service;

// Foreground start with a service type (API 29+), under the call notification's id.
public final class ForegroundCompat {

    public static void startWithType(Service service, Notification notification, int type) {
        service.startForeground(4101, notification, type);
    }

    public static void startWithTypeLegacy(Service service, Notification notification, int type) {
        startWithType(service, notification, type);
    }
}
