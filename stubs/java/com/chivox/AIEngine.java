// Stand-in for the Chivox speech evaluation engine (AIEngine, JNI in the real SDK): start, feed,
// stop; on stop the callback gets a JSON result whose scores come from the fed audio's length
// and loudness (16-bit little-endian PCM, 16 kHz mono), kept by AIEngineSessions.
package com.chivox;

import android.content.Context;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = AIEngineSessions.MESSAGE_TYPE_JSON;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AIEngineSessions sessions = new AIEngineSessions();

    public static long aiengine_new(String cfg, Context context) {
        return sessions.create();
    }

    public static int aiengine_delete(long engine) {
        return sessions.delete(engine);
    }

    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        byte[] id = ("standin-" + context.getPackageName()).getBytes();
        System.arraycopy(id, 0, buffer, 0, Math.min(id.length, buffer.length));
        return 0;
    }

    public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object userData) {
        return sessions.start(engine, param, id, callback::run);
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        return sessions.feed(engine, data, size);
    }

    public static int aiengine_stop(long engine) {
        return sessions.stop(engine);
    }

    public static int aiengine_cancel(long engine) {
        return sessions.cancel(engine);
    }
}
