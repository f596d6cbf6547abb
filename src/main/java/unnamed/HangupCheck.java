package unnamed;

import com.twilio.voice.Call;

// Runs 4 s after hangup(): if the disconnect never came and that call is still the manager's call,
// ends it and reports "disconnect".
public final class HangupCheck implements Runnable {
    private final CallManager manager;
    private final int id;
    private final Call call;

    // Kind 0 is the only kind.
    public HangupCheck(CallManager manager, int id, Call call, byte kind) {
        this.manager = manager;
        this.id = id;
        this.call = call;
    }

    @Override
    public void run() {
        if (manager.call == call && manager.callId == id) {
            java.util.HashMap info = CallManager.callInfoMap(id, call);
            manager.endCall();
            manager.sendCallEvent("disconnect", info);
        }
    }
}
