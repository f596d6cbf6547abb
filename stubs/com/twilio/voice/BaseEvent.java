// Stand-in for the Twilio Voice SDK (see README): the SDK and its cloud cannot run here.
// The common part of a telemetry event that EventPublisher posts.
package com.twilio.voice;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent {
    public String productName;
    public Constants.SeverityLevel level;
    public String groupName;
    public String eventName;
    public String payloadType;
    public String timestamp;

    /** The event's own fields; EventPublisher adds the metadata and the payload. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("product_name", productName)
                .put("level", level)
                .put("group", groupName)
                .put("name", eventName)
                .put("timestamp", timestamp);
    }

    /** Who publishes: the app's package and the device it runs on. */
    public static JSONObject getPublisherMetadata(Context context) throws JSONException {
        return new JSONObject()
                .put("app_package", context.getPackageName())
                .put("os_name", "android")
                .put("os_version", Build.VERSION.RELEASE)
                .put("device_model", Build.MODEL);
    }
}
