package unnamed;

import android.view.View;

import com.selvonia.app.push.IncomingCallActivity;

/** A button of the ring screen: 0 declines the ring, 1 answers it in the app. Either closes the screen. */
public class RingButtonListener implements View.OnClickListener {

    public final IncomingCallActivity screen;
    public final byte action;

    public RingButtonListener(IncomingCallActivity screen, byte action) {
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            RingNotifications.cancelRing(screen, screen.ring.callId);
        } else {
            screen.startActivity(RingNotifications.createAnswerIntent(screen, screen.ring));
        }
        screen.finish();
    }
}
