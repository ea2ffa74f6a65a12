/*
 * Scores a spoken English sentence against a reference text through the native AIEngine. init
 * registers this singleton as a PCM listener on an MP3Recorder and creates the engine. The
 * recorder's startRecord, onData and stopRecord callbacks then start, feed and stop one
 * evaluation. The engine's JSON replies come back through callback and are parsed in
 * checkOutResult, which posts error toasts and the overall score to the main thread. The engine
 * handle, context and listener are held on the one instance, so init or onCreate must run before
 * recording, and onDestroy clears them.
 */
package net.fenrezo.commons.tools.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.czt.mp3recorder.MP3Recorder;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AIEngineRecordHelper implements MP3Recorder.PCMDataListener {
    /**
     * Read only by onCreate when it builds the engine config, so a change made after the engine
     * exists takes effect only after onDestroy and a new onCreate.
     */
    public static String appKey = "YOUR_APP_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";

    /**
     * Created eagerly, so every caller shares one engine handle, context and listener.
     */
    private static AIEngineRecordHelper instance = new AIEngineRecordHelper();

    /**
     * Engine callbacks can arrive on a thread other than the main one, so toasts and the score
     * listener are posted here to run on the main looper.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of 0 means no engine exists. onCreate builds an engine only while this is 0 and
     * onDestroy resets it, so repeated init calls reuse the first engine.
     */
    private long engine = 0;
    private Context context;
    /**
     * Held weakly so the singleton does not keep the listener alive; a collected listener simply
     * misses the score.
     */
    private WeakReference<OnResultCallbackListener> mOnResultCallbackListener;

    private boolean isInitComplete;
    private String mRefText;
    /**
     * Handles only JSON messages and ignores every other type. The first data_len bytes are
     * decoded with the platform charset, and a malformed reply is only printed, so the callback
     * returns 0 in all cases.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        public int run(byte[] id, int type, byte[] data, int data_len) {

            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                String recordResult = new String(data, 0, data_len).trim();
                try {
                    checkOutResult(recordResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.v("AIEngineRecordHelper", "run result" + recordResult);
            }
            return 0;
        };
    };

    private AIEngineRecordHelper() {
    }

    public static AIEngineRecordHelper getInstance() {
        return instance;
    }

    /**
     * A null recorder skips listener registration but still creates the engine. The context is
     * kept until onDestroy and is used both by the engine and by the toasts.
     */
    public void init(MP3Recorder recorder, Context context) {
        if (recorder != null) {
            recorder.addPCMDataListener(this);
        }
        this.context = context;
        onCreate();
    }

    /**
     * Ignores an empty reply. For errId 60010 it toasts a fixed message and returns before looking
     * for a score. Any other errId toasts the reply's non-empty error text and then still reads
     * result. Only result.overall is delivered, so {"result":{"overall":85}} posts onResult(85).
     */
    private void checkOutResult(String recordResult) throws JSONException {
        if (!TextUtils.isEmpty(recordResult)) {
            JSONObject recordResultJson = new JSONObject(recordResult);
            if (recordResultJson.has("errId")) {
                int errorId = recordResultJson.getInt("errId");
                switch (errorId) {
                    case 60010:
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    Toast.makeText(context, "评分失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return;
                    default:
                        if (recordResultJson.has("error")) {
                            // Copied into a final local so the posted Runnable can use it after
                            // this method returns.
                            final String error = recordResultJson.getString("error");
                            if (!TextUtils.isEmpty(error)) {
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context != null) {
                                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                }

            }

            if (recordResultJson.has("result")) {
                JSONObject result = recordResultJson.getJSONObject("result");
                if (result != null && result.has("overall")) {
                    final int score = result.getInt("overall");
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonUtil.isRefNotNull(mOnResultCallbackListener)) {
                                mOnResultCallbackListener.get().onResult(score);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Passing null drops the listener; any other value replaces the earlier one with a new weak
     * reference.
     */
    public void setOnResultCallbackListener(OnResultCallbackListener onResultCallbackListener) {
        if (onResultCallbackListener == null) {
            mOnResultCallbackListener = null;
        } else {
            mOnResultCallbackListener = new WeakReference<>(onResultCallbackListener);
        }
    }

    /**
     * Read when the next evaluation starts, so it must be set before recording begins.
     */
    public void setRefText(String refText) {
        mRefText = refText;
    }

    /**
     * Set by pause and cleared by start. It only blocks new evaluations; stopRecord and onData
     * still reach the engine.
     */
    private boolean mIsPause;

    @Override
    public void startRecord() {
        if (mIsPause) {
            return;
        }
        byte[] idbuf = new byte[64];
        String cfg;
        Param p = new Param();
        p.request.refText = mRefText;
        cfg = JsonUtil.objectToJson(p);
        AIEngine.aiengine_start(engine, cfg, idbuf, callback, this);
    }

    /**
     * Writes s as two bytes with the low byte first, so 0x1234 puts 0x34 at index and 0x12 at
     * index + 1; index + 1 must lie within b.
     */
    public static void putShort(byte b[], short s, int index) {
        b[index + 1] = (byte) (s >> 8);
        b[index + 0] = (byte) (s >> 0);
    }


    @Override
    public void stopRecord() {
        // Ends the current evaluation; its score arrives later through callback.
        AIEngine.aiengine_stop(engine);
    }

    @Override
    public void onData(byte[] voiceData, int size) {
        // Passes each PCM chunk from the recorder straight to the engine, and size gives the
        // number of valid bytes in voiceData.
        AIEngine.aiengine_feed(engine, voiceData, size);
    }

    /**
     * Zeroing the handle lets a later init or onCreate build a new engine. The listener and
     * context are dropped even when no engine existed.
     */
    public void onDestroy() {
        if (engine != 0) {
            AIEngine.aiengine_delete(engine);
            engine = 0;
            isInitComplete = false;
        }
        setOnResultCallbackListener(null);

        context = null;
    }

    /**
     * Runs only when no engine exists and needs context to be set first, which init does. It
     * extracts the provision resource and builds the cloud config from appKey, secretKey and that
     * file's path.
     */
    public void onCreate() {
        if (engine == 0) {
            byte[] dev = new byte[1024];
            AIEngine.aiengine_get_device_id(dev, context);
            String devid = new String(dev);
            devid = devid.trim();
            String provfile = AIEngineHelper.extractResourceOnce(context, "aiengine.provision");
            String cfg = String.format("{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"enable\":1,\"server\": \"ws://cloud.chivox.com:8080\"}}", appKey, secretKey, provfile);
            engine = AIEngine.aiengine_new(cfg, context);
            isInitComplete = true;
        }
    }

    public boolean isInitComplete() {
        return isInitComplete;
    }

    public void pause() {
        mIsPause = true;
    }


    public void start() {
        mIsPause = false;
    }

    /**
     * Serialized by JsonUtil into the start config, so field names become JSON keys and renaming a
     * field changes the request. The audio block declares 16000 Hz, one channel and 2 bytes per
     * sample.
     */
    private class Param {
        public String coreProvideType = "cloud";
        public App app = new App();
        public Audio audio = new Audio();
        public Request request = new Request();

        private class App {
            /**
             * Read each time a Param is built, so every evaluation sends the user id current at
             * its start.
             */
            public String userId = LoginManager.getInstance().getUserId();
        }

        private class Audio {
            public String audioType = "wav";
            public int sampleRate = 16000;
            public int channel = 1;
            public int sampleBytes = 2;
        }

        private class Request {
            public String coreType = "en.sent.score";
            public String refText;
            public int rank = 100;
            public int attachAudioUrl = 1;
        }
    }

    public interface OnResultCallbackListener {
        void onResult(int score);
    }
}
