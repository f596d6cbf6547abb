package unnamed;

import android.app.Activity;

/** Lets an activity show over the lock screen and turn the display on (API 27+). */
public class LockScreenWindow {

    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
