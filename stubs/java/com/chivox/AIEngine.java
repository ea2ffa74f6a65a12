// Stand-in for the Chivox speech evaluation engine (AIEngine, JNI in the real SDK): start, feed,
// stop; on stop the callback gets a JSON result whose scores come from the fed audio's length
// and loudness (16-bit little-endian PCM, 16 kHz mono).
package com.chivox;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextEngine = 1;

    private static class Session {
        String refText;
        byte[] id;
        aiengine_callback callback;
        ByteArrayOutputStream audio;
    }

    public static synchronized long aiengine_new(String cfg, Context context) {
        long engine = nextEngine++;
        sessions.put(engine, new Session());
        return engine;
    }

    public static synchronized int aiengine_delete(long engine) {
        return sessions.remove(engine) != null ? 0 : -1;
    }

    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        byte[] id = ("standin-" + context.getPackageName()).getBytes();
        System.arraycopy(id, 0, buffer, 0, Math.min(id.length, buffer.length));
        return 0;
    }

    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object userData) {
        Session session = sessions.get(engine);
        if (session == null) {
            return -1;
        }
        byte[] tokenId = Long.toHexString(System.nanoTime()).getBytes();
        System.arraycopy(tokenId, 0, id, 0, Math.min(tokenId.length, id.length));
        session.id = id;
        session.callback = callback;
        session.audio = new ByteArrayOutputStream();
        try {
            session.refText = new JSONObject(param).getJSONObject("request").optString("refText", "");
        } catch (JSONException e) {
            session.refText = "";
        }
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Session session = sessions.get(engine);
        if (session == null || session.audio == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        return 0;
    }

    public static int aiengine_stop(long engine) {
        Session session;
        synchronized (AIEngine.class) {
            session = sessions.get(engine);
            if (session == null || session.audio == null) {
                return -1;
            }
        }
        byte[] pcm = session.audio.toByteArray();
        session.audio = null;
        byte[] json = AIEngineScore.of(session.refText, pcm).getBytes();
        session.callback.run(session.id, AIENGINE_MESSAGE_TYPE_JSON, json, json.length);
        return 0;
    }

    public static int aiengine_cancel(long engine) {
        synchronized (AIEngine.class) {
            Session session = sessions.get(engine);
            if (session != null) {
                session.audio = null;
            }
        }
        return 0;
    }
}
