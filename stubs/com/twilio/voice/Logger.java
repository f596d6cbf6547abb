// Stand-in for the Twilio Voice SDK (see README): its logger, writing to the Android log.
package com.twilio.voice;

import android.util.Log;

public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> owner) {
        return new Logger(owner.getSimpleName());
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
