package unnamed;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** One ring: the call offered to this phone, who is calling and until when it rings. */
public class RingInfo {

    /** What a call id looks like. */
    public static final Pattern PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    public final String callId;
    public final String workspaceName;
    public final String callerName;
    public final String callerNumber;
    public final String lineName;
    public final String opportunityName;
    /** Epoch milliseconds. */
    public final long expiresAt;

    public RingInfo(String callId, String workspaceName, String callerName, String callerNumber,
            String lineName, String opportunityName, long expiresAt) {
        this.callId = callId;
        this.workspaceName = workspaceName;
        this.callerName = callerName;
        this.callerNumber = callerNumber;
        this.lineName = lineName;
        this.opportunityName = opportunityName;
        this.expiresAt = expiresAt;
    }

    public static boolean isValidCallId(String callId) {
        return callId != null && PATTERN.matcher(callId).matches();
    }

    /** Null gives ""; otherwise one line of at most 80 chars, as RingNotifications.truncate makes it. */
    public static String clean(String text) {
        return RingNotifications.truncate(80, text);
    }

    /** The caller's name, else the number, else "Unknown caller". */
    public String displayName() {
        return !callerName.isEmpty() ? callerName : !callerNumber.isEmpty() ? callerNumber : "Unknown caller";
    }

    /** The number, the opportunity and the line, those present, joined by " · ". */
    public String detailText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { callerNumber, opportunityName, lineName }) {
            if (!part.isEmpty()) {
                text.append(text.length() > 0 ? " \u00b7 " : "").append(part);
            }
        }
        return text.toString();
    }

    /** The push data's keys, so a ring reads back the way it arrived. */
    public JSONObject toJson() {
        try {
            return new JSONObject().put("call_id", callId).put("workspace_name", workspaceName)
                .put("caller_name", callerName).put("caller_number", callerNumber).put("line_name", lineName)
                .put("opportunity_name", opportunityName).put("expires_at", expiresAt);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not a ring's JSON or its call id is not valid. */
    public static RingInfo fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String callId = o.optString("call_id", null);
            if (!isValidCallId(callId)) {
                return null;
            }
            return new RingInfo(callId, clean(o.optString("workspace_name")), clean(o.optString("caller_name")),
                clean(o.optString("caller_number")), clean(o.optString("line_name")),
                clean(o.optString("opportunity_name")), o.optLong("expires_at"));
        } catch (JSONException e) {
            return null;
        }
    }
}
