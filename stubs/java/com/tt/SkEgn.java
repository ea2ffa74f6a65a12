// Stand-in for the SkEgn speech evaluation engine (com.tt.SkEgn, JNI in the real SDK): start,
// feed, stop or cancel; on stop the callback gets a JSON result whose scores come from the fed
// audio's length and loudness, kept and scored as the Chivox stand-in does (AIEngineSessions).
package com.tt;

import com.chivox.AIEngineSessions;

public class SkEgn {
    public static final int SKEGN_MESSAGE_TYPE_JSON = AIEngineSessions.MESSAGE_TYPE_JSON;
    public static final int SKEGN_MESSAGE_TYPE_BIN = 2;

    public interface skegn_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AIEngineSessions sessions = new AIEngineSessions();

    public static long skegn_new(String cfg, Object context) {
        return sessions.create();
    }

    public static int skegn_delete(long engine) {
        return sessions.delete(engine);
    }

    public static int skegn_start(long engine, String param, byte[] id, skegn_callback callback, Object userData) {
        return sessions.start(engine, param, id, callback::run);
    }

    public static int skegn_feed(long engine, byte[] data, int size) {
        return sessions.feed(engine, data, size);
    }

    public static int skegn_stop(long engine) {
        return sessions.stop(engine);
    }

    public static int skegn_cancel(long engine) {
        return sessions.cancel(engine);
    }
}
