package com.selvonia.app.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvonia.app.R;

import java.lang.ref.WeakReference;

import unnamed.LockScreenWindow;
import unnamed.RingButtonListener;
import unnamed.RingInfo;
import unnamed.RingNotifications;
import unnamed.RingTask;

/**
 * The full-screen incoming-call screen. Shows over the lock screen, turns the
 * display on, and closes itself once the ring has expired.
 */
public class IncomingCallActivity extends Activity {

    public static final int INITIAL_STATE = 0;

    /**
     * Main-looper handler, so the auto-dismiss runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RingTask dismissTask = new RingTask(this, (byte) 8);

    public RingInfo ring;
    public boolean ringing;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);

        // Show over the lock screen and turn the display on. From API 27 this
        // is done on the activity; before that through window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LockScreenWindow.showWhenLocked(this);
            LockScreenWindow.turnScreenOn(this);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // Keep the screen on while the ring is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        showRing(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the newest ring, not the one that
        // launched the activity.
        setIntent(intent);
        showRing(intent);
    }

    /**
     * Renders the full-screen UI for the ring carried by {@code intent}, or
     * finishes when there is none or it has already expired. Shared by
     * {@link #onCreate} and {@link #onNewIntent}.
     */
    public final void showRing(Intent intent) {
        RingInfo parsedRing = intent == null ? null : RingInfo.fromJson(intent.getStringExtra("ring"));
        // expiresAt is epoch milliseconds compared with the wall clock. The result is 0 when there
        // is no ring and negative once the ring has expired, e.g. an expiry 5 s ago gives -5000.
        long remaining = parsedRing == null ? 0 : parsedRing.expiresAt - System.currentTimeMillis();
        // Once ringing is set, later intents leave the screen as it is.
        if (ringing) {
            return;
        }
        if (parsedRing == null || remaining <= 0) {
            // Nothing to show, or the ring already expired.
            finish();
            return;
        }

        ring = parsedRing;
        // A weak reference lets RingNotifications reach this screen without keeping it alive after
        // it is destroyed.
        RingNotifications.ringActivity = new WeakReference<>(this);

        // Arm the auto-dismiss for no longer than the ring has left.
        handler.removeCallbacks(dismissTask);
        // Removing first leaves only one pending dismissal, timed from the newest intent.
        handler.postDelayed(dismissTask, remaining);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFF0B1220);
        root.setPadding(dp(24), dp(96), dp(24), dp(64));

        // Same caption rule as the ring notification body in SelvoNiaMessagingService; keep the
        // two in step.
        TextView caption = createTextView(ring.workspaceName.isEmpty() ? "Incoming call"
            : "Call for ".concat(ring.workspaceName), 16, 0xFF93C5FD, true);
        root.addView(caption);

        TextView phone = createTextView(ring.displayName(), 32, 0xFFFFFFFF, true);
        phone.setPadding(0, dp(16), 0, 0);
        root.addView(phone);

        StringBuilder context = new StringBuilder();
        // Detail shows only when both caller name and number are present, as in the notification
        // body.
        if (!ring.callerName.isEmpty() && !ring.callerNumber.isEmpty()) {
            context.append(ring.detailText());
        }
        if (context.length() > 0) {
            TextView contextView = createTextView(context.toString(), 16, 0xFFCBD5E1, false);
            contextView.setPadding(0, dp(12), 0, 0);
            root.addView(contextView);
        }

        // Spacer pushes the actions to the bottom of the screen.
        View spacer = new View(this);
        // Width 1, height 0 and weight 1 let the spacer take all leftover vertical space.
        root.addView(spacer, new LinearLayout.LayoutParams(1, 0, 1f));

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        actions.setBaselineAligned(false);
        // Zero width with weight 1 gives each button half the row. The 135° rotation turns the
        // call icon for Decline.
        actions.addView(
            createActionButton("Decline", "Stops ringing on this phone", 0xFFDC2626, 135f,
                new RingButtonListener(this, (byte) 0)),
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        actions.addView(
            createActionButton("Answer", null, 0xFF16A34A, 0f, new RingButtonListener(this, (byte) 1)),
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(actions, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    public final void onDestroy() {
        // Every exit path cancels the pending auto-dismiss and releases the
        // reference to this activity.
        handler.removeCallbacks(dismissTask);
        RingNotifications.ringActivity = new WeakReference<>(null);
        super.onDestroy();
    }

    /**
     * Builds a tappable coloured disc with the call icon, a title and a small detail line.
     * Rotation is in degrees.
     */
    public final LinearLayout createActionButton(
        String title, String detail, int color, float rotation, View.OnClickListener listener) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView disc = new ImageView(this);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        disc.setBackground(circle);
        disc.setImageResource(R.drawable.ic_call);
        disc.setRotation(rotation);
        disc.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        disc.setPadding(dp(20), dp(20), dp(20), dp(20));
        disc.setContentDescription(title);
        disc.setOnClickListener(listener);

        content.addView(disc, new LinearLayout.LayoutParams(dp(76), dp(76)));
        TextView label = createTextView(title, 15, 0xFFFFFFFF, false);
        label.setPadding(0, dp(10), 0, 0);
        content.addView(label);
        TextView description = createTextView(
            detail == null ? " " : detail, 12, 0xFF94A3B8, false);
        description.setPadding(dp(4), dp(4), dp(4), 0);
        content.addView(description);
        return content;
    }

    public final TextView createTextView(String value, int sizeSp, int color, boolean bold) {
        TextView text = new TextView(this);
        text.setText(value);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        if (bold) {
            text.setTypeface(text.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return text;
    }

    public final int dp(int value) {
        // Converts dp to pixels, e.g. at density 2.75 dp(24) is 66.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
