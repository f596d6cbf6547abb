package com.selvonia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches MainActivity under Robolectric and does the web layer's part, one
 * plugin call by name with JSON data (-Dcall=Plugin.method -Ddata={...}), printing the answer and the
 * events that follow. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BridgeActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started");
        for (String name : new String[] { "SelvoNiaVoice", "SelvoNiaPush", "SelvoNiaFiles", "SelvoNiaAuth" }) {
            System.out.println("plugin " + name + ": " + (bridge.getPlugin(name) != null ? "loaded" : "missing"));
            for (String event : new String[] { "callEvent", "pushToken", "ringAnswer" }) {
                bridge.addListener(name, event, (e, data) -> System.out.println("event " + name + "." + e + " " + data));
            }
        }
        String[] call = System.getProperty("call", "SelvoNiaVoice.getInfo").split("\\.");
        JSObject data = new JSObject(System.getProperty("data", "{}"));
        bridge.callPlugin(call[0], call[1], data, (resolved, answer) ->
            System.out.println((resolved ? "resolved " : "rejected ") + answer));
        // Ten seconds of app time; the short sleeps let worker threads (file saves) answer too.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }
}
