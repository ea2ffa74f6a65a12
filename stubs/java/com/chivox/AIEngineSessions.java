// Stand-in session table of the speech engines (Chivox AIEngine, SkEgn): start, feed, stop or
// cancel; on stop the callback gets the JSON result that AIEngineScore makes of the fed audio.
package com.chivox;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AIEngineSessions {
    public static final int MESSAGE_TYPE_JSON = 1;

    public interface Callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private final Map<Long, Session> sessions = new HashMap<>();
    private long nextEngine = 1;

    private static class Session {
        String refText;
        byte[] id;
        Callback callback;
        ByteArrayOutputStream audio;
    }

    public synchronized long create() {
        long engine = nextEngine++;
        sessions.put(engine, new Session());
        return engine;
    }

    public synchronized int delete(long engine) {
        return sessions.remove(engine) != null ? 0 : -1;
    }

    public synchronized int start(long engine, String param, byte[] id, Callback callback) {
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

    public synchronized int feed(long engine, byte[] data, int size) {
        Session session = sessions.get(engine);
        if (session == null || session.audio == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        return 0;
    }

    public int stop(long engine) {
        Session session;
        byte[] pcm;
        synchronized (this) {
            session = sessions.get(engine);
            if (session == null || session.audio == null) {
                return -1;
            }
            pcm = session.audio.toByteArray();
            session.audio = null;
        }
        byte[] json = AIEngineScore.of(session.refText, pcm).getBytes();
        // Here the callback runs on the thread that calls stop, before stop returns, while the
        // real engine delivers its result later from its own thread.
        session.callback.run(session.id, MESSAGE_TYPE_JSON, json, json.length);
        return 0;
    }

    public synchronized int cancel(long engine) {
        Session session = sessions.get(engine);
        if (session != null) {
            session.audio = null;
        }
        return 0;
    }
}
