// Stand-in for the Twilio Voice SDK (see README): the connect options builder, holding the access
// token and the parameters handed to the call.
package com.twilio.voice;

import java.util.Map;

public final class g extends f {
    // Access token.
    public final String e;
    // Call parameters.
    public Map f;

    public g(String accessToken) {
        this.e = accessToken;
    }

    public g a() {
        return this;
    }
}
