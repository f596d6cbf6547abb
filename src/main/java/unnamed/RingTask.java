package unnamed;

import com.selvonia.app.push.IncomingCallActivity;

/**
 * Closes a ring screen on the main thread: kind 8 closes the given screen (its ring expired),
 * kind 10 closes the showing screen if it shows the given call id (that ring ended).
 */
public class RingTask implements Runnable {

    public final Object target;
    public final byte kind;

    public RingTask(IncomingCallActivity screen, byte kind) {
        this.target = screen;
        this.kind = kind;
    }

    public RingTask(String callId, byte kind) {
        this.target = callId;
        this.kind = kind;
    }

    @Override
    public void run() {
        IncomingCallActivity screen = (IncomingCallActivity) (kind == 8 ? target : RingNotifications.ringActivity.get());
        if (screen != null && (kind == 8 || screen.ring != null && screen.ring.callId.equals(target))) {
            screen.finish();
        }
    }
}
