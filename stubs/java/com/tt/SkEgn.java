// Stand-in for the SkEgn speech evaluation engine (com.tt.SkEgn, JNI in the real SDK): start,
// feed, stop or cancel; on stop the callback gets a JSON result whose scores come from the fed
// audio's length and loudness, scored as the Chivox stand-in does.
package com.tt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SkEgn {
    public static final int SKEGN_MESSAGE_TYPE_JSON = 1;
    public static final int SKEGN_MESSAGE_TYPE_BIN = 2;

    public interface skegn_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextEngine = 1;

    private static class Session {
        String refText;
        byte[] id;
        skegn_callback callback;
        ByteArrayOutputStream audio;
    }

    public static synchronized long skegn_new(String cfg, Object context) {
        long engine = nextEngine++;
        sessions.put(engine, new Session());
        return engine;
    }

    public static synchronized int skegn_delete(long engine) {
        return sessions.remove(engine) != null ? 0 : -1;
    }

    public static synchronized int skegn_start(long engine, String param, byte[] id, skegn_callback callback, Object userData) {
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

    public static synchronized int skegn_feed(long engine, byte[] data, int size) {
        Session session = sessions.get(engine);
        if (session == null || session.audio == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        return 0;
    }

    public static int skegn_stop(long engine) {
        Session session;
        synchronized (SkEgn.class) {
            session = sessions.get(engine);
            if (session == null || session.audio == null) {
                return -1;
            }
        }
        byte[] pcm = session.audio.toByteArray();
        session.audio = null;
        byte[] json = com.chivox.AIEngineScore.of(session.refText, pcm).getBytes();
        session.callback.run(session.id, SKEGN_MESSAGE_TYPE_JSON, json, json.length);
        return 0;
    }

    public static synchronized int skegn_cancel(long engine) {
        Session session = sessions.get(engine);
        if (session != null) {
            session.audio = null;
        }
        return 0;
    }
}
