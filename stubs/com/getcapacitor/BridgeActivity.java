// Stand-in for Capacitor's Android runtime (see README). Capacitor's bridge needs a JavaScript
// WebView and the AppCompat stack; this one loads the registered plug-ins into a plain Activity and
// lets a caller do what the web layer does: call a @PluginMethod by plug-in and method name with
// JSON data, get the resolve or reject back, and listen for a plug-in's events.
package com.getcapacitor;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.PermissionCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BridgeActivity extends Activity {

    /** Receives a plug-in's events, as a listener added from the web layer would. */
    public interface EventListener {
        void onEvent(String eventName, JSObject data);
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, List<EventListener>> listeners = new LinkedHashMap<>();
    private final Map<Integer, Object[]> pendingRequests = new LinkedHashMap<>();
    private final Set<String> asked = new HashSet<>();
    private int nextRequestCode = 9000;

    /** Creates the plug-in, hands it this bridge and loads it. */
    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.bridge = this;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            // Here the plug-in loads as soon as it is registered; in Capacitor,
            // BridgeActivity.registerPlugin only adds the class to the list that the bridge loads
            // when it is built in onCreate.
            plugin.load();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load plug-in " + pluginClass.getName(), e);
        }
    }

    public Plugin getPlugin(String pluginName) {
        return plugins.get(pluginName);
    }

    /** Calls the plug-in's @PluginMethod as the web layer would; the answer reaches callback. */
    public void callPlugin(String pluginName, String methodName, JSObject data, PluginCall.Callback callback) {
        PluginCall call = new PluginCall(data, callback);
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin == null ? null : find(plugin, methodName, PluginMethod.class);
        if (method == null) {
            call.reject("\"" + pluginName + "." + methodName + "()\" is not implemented on android", "UNIMPLEMENTED");
            return;
        }
        invoke(plugin, method, call);
    }

    public void addListener(String pluginName, String eventName, EventListener listener) {
        List<EventListener> list = listeners.get(pluginName + "." + eventName);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(pluginName + "." + eventName, list);
        }
        list.add(listener);
    }

    void sendEvent(Plugin plugin, String eventName, JSObject data) {
        String name = plugin.getClass().getAnnotation(CapacitorPlugin.class).name();
        List<EventListener> list = listeners.get(name + "." + eventName);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(eventName, data);
            }
        }
    }

    boolean wasAsked(String permission) {
        return asked.contains(permission);
    }

    void requestPermissions(Plugin plugin, String[] permissions, PluginCall call, String callbackName) {
        boolean missing = false;
        for (String permission : permissions) {
            missing |= checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        }
        if (!missing) {
            runPermissionCallback(plugin, callbackName, call);
            return;
        }
        int requestCode = nextRequestCode++;
        pendingRequests.put(requestCode, new Object[] { plugin, call, callbackName });
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Object[] pending = pendingRequests.remove(requestCode);
        if (pending == null) {
            return;
        }
        for (String permission : permissions) {
            asked.add(permission);
        }
        runPermissionCallback((Plugin) pending[0], (String) pending[2], (PluginCall) pending[1]);
    }

    private void runPermissionCallback(Plugin plugin, String callbackName, PluginCall call) {
        Method method = find(plugin, callbackName, PermissionCallback.class);
        if (method == null) {
            call.reject("No @PermissionCallback method " + callbackName, "UNIMPLEMENTED");
            return;
        }
        invoke(plugin, method, call);
    }

    private static Method find(Plugin plugin, String name, Class<? extends java.lang.annotation.Annotation> marker) {
        for (Class<?> c = plugin.getClass(); c != Plugin.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(marker)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static void invoke(Plugin plugin, Method method, PluginCall call) {
        try {
            method.invoke(plugin, call);
        } catch (InvocationTargetException e) {
            call.reject(String.valueOf(e.getCause().getMessage()), null, (Exception) null);
        } catch (IllegalAccessException e) {
            call.reject(e.getMessage(), null);
        }
    }

    @Override
    public void onDestroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.handleOnDestroy();
        }
        super.onDestroy();
    }
}
