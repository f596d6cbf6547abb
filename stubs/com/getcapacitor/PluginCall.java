// Stand-in for Capacitor's Android runtime (see README): one call from the web layer, with its data
// and the way its answer goes back.
package com.getcapacitor;

import org.json.JSONObject;

public class PluginCall {

    /** Receives the answer: resolved with data, or rejected with {message, code}. */
    public interface Callback {
        void done(boolean resolved, JSObject data);
    }

    private final JSObject data;
    private final Callback callback;

    public PluginCall(JSObject data, Callback callback) {
        this.data = data == null ? new JSObject() : data;
        this.callback = callback;
    }

    public String getString(String key, String defaultValue) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = data.opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSObject getObject(String key, JSObject defaultValue) {
        JSONObject value = data.optJSONObject(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return new JSObject(value.toString());
        } catch (org.json.JSONException e) {
            return defaultValue;
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        callback.done(true, result);
    }

    public void reject(String message, String code) {
        reject(message, code, null);
    }

    public void reject(String message, String code, Exception ex) {
        JSObject error = new JSObject();
        error.put("message", message);
        error.put("code", code);
        callback.done(false, error);
    }
}
