/*
 * Robolectric tests of the SelvoNiaAuth plugin's googleSignIn call. Each test starts MainActivity,
 * invokes the call through it with a nonce, and drains the main looper so the answer arrives. It
 * then checks whether the call resolved or rejected and what data came back.
 */
package com.selvonia.app.auth;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.JSObject;
import com.selvonia.app.MainActivity;
import com.selvonia.app.R;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelvoNiaAuthPluginTest {

    /**
     * Sixty-four lowercase hex characters; the bad-nonce test builds each rejected variant from
     * this value.
     */
    private static final String NONCE = "0123456789abcdef".repeat(4);

    private MainActivity activity;
    private boolean resolved;
    private JSObject answer;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void signIn(String nonce) {
        // Cleared first so that data from an earlier call in the same test cannot pass for this
        // call's answer.
        answer = null;
        activity.callPlugin("SelvoNiaAuth", "googleSignIn", new JSObject().put("nonce", nonce), (ok, data) -> {
            resolved = ok;
            answer = data;
        });
        // Runs the work queued on the main looper, so the plugin's answer has reached the callback
        // before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInResolvesIdTokenForNonceAndWebClient() throws Exception {
        signIn(NONCE);
        assertTrue(resolved);
        // The token is split on dots; its second part is base64url JSON claims that must echo the
        // nonce and name the web client id as audience.
        String[] token = answer.getString("idToken").split("\\.");
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(token[1]), UTF_8));
        assertEquals(NONCE, claims.getString("nonce"));
        assertEquals(activity.getString(R.string.google_web_client_id), claims.getString("aud"));
    }

    @Test
    public void badNonceRejects() {
        // Null, upper-cased, one character too long and one character too short: each variant must
        // reject with code BAD_NONCE.
        for (String nonce : new String[] { null, NONCE.toUpperCase(), NONCE + "0", NONCE.substring(1) }) {
            signIn(nonce);
            assertFalse(resolved);
            assertEquals("BAD_NONCE", answer.optString("code"));
        }
    }

    @Test
    public void noProviderRejects() {
        // Clearing the package's manifest metaData leaves sign-in with no providers to find, and
        // the rejection message must say so.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        signIn(NONCE);
        assertFalse(resolved);
        assertTrue(answer.optString("message").contains("no provider dependencies found"));
    }
}
