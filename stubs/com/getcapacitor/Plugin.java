// Stand-in for Capacitor's Android runtime (see README): the base of a plug-in. The bridge gives it
// its activity, sends its events to the listeners the web layer added, and asks for permissions by
// the aliases of its @CapacitorPlugin.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.util.ArrayList;
import java.util.List;

public class Plugin {

    protected BridgeActivity bridge;

    public void load() {
    }

    public void handleOnDestroy() {
    }

    public Context getContext() {
        return bridge;
    }

    public Activity getActivity() {
        return bridge;
    }

    protected void notifyListeners(String eventName, JSObject data) {
        bridge.sendEvent(this, eventName, data);
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissionsFor(new String[] { alias })) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Here the asked set lives only in the bridge's memory, so after the activity is
                // recreated a refused permission reads as PROMPT again; Capacitor keeps these
                // states in the app's shared preferences.
                return bridge.wasAsked(permission) ? PermissionState.DENIED : PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    protected void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        requestPermissionForAliases(new String[] { alias }, call, callbackName);
    }

    protected void requestPermissionForAliases(String[] aliases, PluginCall call, String callbackName) {
        bridge.requestPermissions(this, permissionsFor(aliases), call, callbackName);
    }

    private String[] permissionsFor(String[] aliases) {
        List<String> strings = new ArrayList<>();
        for (Permission permission : getClass().getAnnotation(CapacitorPlugin.class).permissions()) {
            for (String alias : aliases) {
                if (permission.alias().equals(alias)) {
                    for (String s : permission.strings()) {
                        strings.add(s);
                    }
                }
            }
        }
        return strings.toArray(new String[0]);
    }
}
