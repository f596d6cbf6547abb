/*
 * Turns each call-message callback (failure, received, sent) into a report published through the
 * stored EventPublisher. Every handler fills the same fields on a fresh l: the SDK product name,
 * the call SID, the JSON content type and a message id. It then builds the report with a() and
 * hands it to o.d under the group "call-message". The handlers differ only in the extra fields
 * they set, the severity and the event name.
 */
package com.twilio.voice;

public class CallMessageListenerProxy implements Call.CallMessageListener {
    /**
     * Publisher passed to every o.d call; it is set once in the constructor.
     */
    public final EventPublisher a;

    public CallMessageListenerProxy(EventPublisher eventPublisher) {
        this.a = eventPublisher;
    }

    @Override
    public void onMessageFailure(final String callSid, final String messageId, VoiceException error) {
        l builder = new l();
        builder.a = Constants.getClientSdkProductName();
        builder.d = callSid;
        builder.b = "application/json";
        builder.P = messageId;
        // A failure carries the error code, widened to long, and the localized text instead of an
        // event type, and its report goes out at ERROR severity under the name "error".
        builder.l = (long) error.getErrorCode();
        builder.m = error.getLocalizedMessage();
        m eventReport = builder.a();

        String publishEvent = "error";
        o.d(eventReport, Constants.SeverityLevel.ERROR, "call-message", publishEvent, a);
    }

    @Override
    public void onMessageReceived(final String callSid, final CallMessage message) {
        l builder = new l();
        builder.a = Constants.getClientSdkProductName();
        builder.d = callSid;
        builder.b = "application/json";
        builder.O = Constants.CallMessageEventType.RECEIVED;
        // A received message takes its id from the message's voice event SID rather than from a
        // separate argument.
        builder.P = message.getVoiceEventSID();
        m eventReport = builder.a();

        String publishEvent = "user-defined-message";
        o.d(eventReport, Constants.SeverityLevel.INFO, "call-message", publishEvent, a);
    }

    @Override
    public void onMessageSent(String callSid, String messageId) {
        l builder = new l();
        builder.a = Constants.getClientSdkProductName();
        builder.d = callSid;
        builder.b = "application/json";
        builder.O = Constants.CallMessageEventType.SENT;
        builder.P = messageId;
        m eventReport = builder.a();

        String publishEvent = "user-defined-message";
        o.d(eventReport, Constants.SeverityLevel.INFO, "call-message", publishEvent, a);
    }
}
