/*
 * Wraps a single native SkEgn engine that scores spoken English against a reference text. init
 * creates the engine from getConfigJSON and retries until it gets a handle. A scoring run is then
 * startRecord, any number of onRecordingData calls with audio, and stopRecord. The engine reports
 * through callback, which parses the JSON; the overall score with its recordId, or an error, is
 * posted on the UI thread to a weakly held OnResultCallbackListener. onDestroy deletes the engine
 * and clears the listener, context and flags, so init must run again before the next recording.
 */
package net.fenrezo.android.englishjudge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tt.SkEgn;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英文引擎辅助类
 */
public class AIEngineRecordHelper {

    private static final String SERVER_TYPE_CLOUD = "cloud";
    /**
     * Set to SERVER_TYPE_CLOUD once an engine handle exists; while it is null, initEngine will
     * create one.
     */
    private String currentEngine;
    /**
     * Native handle, where 0 means no engine; onDestroy deletes it only when it is nonzero.
     */
    private long engine = 0;
    private Context mContext;
    private WeakReference<OnResultCallbackListener> mOnResultCallbackListener;

    public interface OnResultCallbackListener {
        /**
         * 评分回调
         */
        void onResult(int score, String recordId);

        void onError();
    }

    private static final int CODE_CREATE_ENGINE_FAIL = 0;
    private static AIEngineRecordHelper instance = new AIEngineRecordHelper();

    public static AIEngineRecordHelper getInstance() {
        return instance;
    }

    private AIEngineRecordHelper() {
    }

    /**
     * 发音java调用配置
     */
    static String getConfigJSON(Context context) {
        // Exceptions are only logged, so the string is still returned with whatever keys were
        // added, for example without provision if the asset copy fails.
        JSONObject json_config = new JSONObject();
        try {
            json_config.put("appKey", AIEngineConfig.appkey);
            json_config.put("secretKey", AIEngineConfig.secretkey);

            JSONObject json_cloud = new JSONObject("{\"server\": \"" + AIEngineConfig.cloudServer_release + "\"}");
            json_config.put("cloud", json_cloud);

            // The engine is given a file path, so every call copies the provision asset into the
            // folder returned by AiUtil.externalFilesDir.
            InputStream is = context.getAssets().open(AIEngineConfig.provision);
            File externalFile = new File(AiUtil.externalFilesDir(context), AIEngineConfig.provision);
            try {
                AiUtil.writeToFile(externalFile, is);
            } finally {
                is.close();
            }
            json_config.put("provision", externalFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json_config.toString();
    }

    /**
     * For a student calling with ("sent.eval", "Hello", null), request holds coreType sent.eval,
     * attachAudioUrl 1, agegroup 2, refText Hello and paragraph_need_word_score 1, next to the
     * fixed app block and the audio block (16000 Hz, 1 channel, 2-byte samples, speex).
     */
    final static String getRecordParams(String testText, String refText, String qType) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json_audio = new JSONObject("{\"audioType\": \"wav\",\"sampleBytes\": 2,\"sampleRate\": 16000,\"channel\": 1,\"compress\": \"speex\"}");

            JSONObject json_app = new JSONObject("{\"userId\":\"userId0\"}");
            json.put("app", json_app);

            if (SERVER_TYPE_CLOUD != null)
                json.put("coreProvideType", SERVER_TYPE_CLOUD);

            JSONObject json_request = new JSONObject();
            if (testText.equals("word.eval") == true)
                json_request.put("dict_type", "KK");

            json_request.put("coreType", testText);
            json_request.put("attachAudioUrl", 1);

            //跟随用户类型评测

            if (LoginManager.getInstance().isStudent()) {
                json_request.put("agegroup", 2);
            }

            // Without refText, no reference text, qClass or word scores are requested.
            if (refText != null) {

                // qType is parsed only for core types that contain "open"; startRecord passes null
                // here, but sent.eval never reaches the parse.
                if (testText.contains("open")) {
                    json_request.put("qClass", 2);
                    json_request.put("qType", Integer.parseInt(qType));
                }
                json_request.put("refText", refText);

                json_request.put("paragraph_need_word_score",1);
            }

            json.put("audio", json_audio);
            json.put("request", json_request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Blocks the caller until initEngine gets a handle, the thread is interrupted, or context is
     * null.
     */
    public void init(Context context) {
        mContext = context;
        initEngine(context);
    }

    private boolean isInitComplete;

    private void initEngine(Context context) {
        // Calling init again after success does nothing until onDestroy clears currentEngine.
        if (currentEngine == null) {
            // Retries every 500 ms until skegn_new returns a nonzero handle or the thread is
            // interrupted, blocking the calling thread meanwhile.
            while (context != null) {
                engine = SkEgn.skegn_new(getConfigJSON(context), context);
                if (engine != 0) {
                    currentEngine = SERVER_TYPE_CLOUD;
                    isInitComplete = true;
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * 回调函数
     */
    private SkEgn.skegn_callback callback = new SkEgn.skegn_callback() {
        @Override
        public int run(byte[] objName, int objType, byte[] message, int msgLen) {
            // Only JSON messages are parsed; any other message type is reported as an error.
            if (objType == SkEgn.SKEGN_MESSAGE_TYPE_JSON) {
                String result = new String(message, 0, msgLen).trim();
                try {
                    // A result with errId or error, or one without an overall score, shows the
                    // network toast and reports onError; a parse failure reports onError without
                    // the toast.
                    if (!checkOutResult(result)) {
                        toastError();
                        error();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error();
                }

                Log.v("AIEngineRecordHelper", "run result" + result);
            } else {
                error();
            }
            // The engine gets 0 back whatever the outcome.
            return 0;
        }
    };

    private void toast(final String str) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XLApp.get(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posted to the UI thread and skipped if the listener has been collected.
     */
    private void error() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil.isRefNotNull(mOnResultCallbackListener)) {
                    mOnResultCallbackListener.get().onError();
                }
            }
        });
    }

    private static final String ERROR_TOAST = "评分失败，请检查网络后重试";

    private void toastError() {
        toast(ERROR_TOAST);
    }

    /**
     * {"result":{"overall":85},"recordId":"r1"} posts onResult(85, "r1") and returns true; an
     * errId field, or a result without overall, returns false; a non-object result or a
     * non-numeric overall throws JSONException to the caller.
     */
    private boolean checkOutResult(String result) throws JSONException {
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.has("errId") || jsonObject.has("error")) {
                return false;
            }

            if (jsonObject.has("result")) {
                JSONObject result1 = jsonObject.getJSONObject("result");
                if (result1 != null) {
                    if (result1.has("overall")) {
                        final int score = result1.getInt("overall");
                        final String recordId = jsonObject.optString("recordId");
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CommonUtil.isRefNotNull(mOnResultCallbackListener)) {
                                    mOnResultCallbackListener.get().onResult(score, recordId);
                                } else {
                                    toastError();
                                    error();
                                }
                            }
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 开始评测
     */
    public void startRecord(String refText, OnResultCallbackListener resultCallbackListener) {
        // The public entry always scores as a sentence, sent.eval, with no question type.
        startRecord("sent.eval", refText, resultCallbackListener);
    }


    /**
     * Reuses the current listener, or none if it is gone.
     */
    void startRecord(String refText) {
        startRecord(refText, CommonUtil.isRefNotNull(mOnResultCallbackListener) ? mOnResultCallbackListener.get() : null);
    }

    /**
     * Weak so the helper singleton does not keep a screen alive; passing null clears it.
     */
    private void setOnResultCallbackListener(OnResultCallbackListener resultCallbackListener) {
        if (resultCallbackListener == null) {
            mOnResultCallbackListener = null;
        } else {
            mOnResultCallbackListener = new WeakReference<>(resultCallbackListener);
        }
    }


    private void startRecord(String qType, String refer, OnResultCallbackListener resultCallbackListener) {
        setOnResultCallbackListener(resultCallbackListener);

        // Cancels any run in progress so the new start replaces it.
        SkEgn.skegn_cancel(engine);
        String recordParams = getRecordParams(qType, refer, null);
        byte[] obb = new byte[64];

        // A nonzero return only shows a toast on the UI thread; the listener is not told.
        if (SkEgn.skegn_start(engine, recordParams, obb, callback, mContext) != 0) {
            if (mContext != null) {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortShow(mContext, "评测引擎初始化失败");
                    }
                });
            }
        }

    }

    private boolean isInitSuccess() {
        return currentEngine != null;
    }

    public void onRecordingData(byte[] data, int size) {
        // Passes data and size straight to the engine for the run that startRecord began.
        SkEgn.skegn_feed(engine, data, size);
    }

    public void stopRecord() {
        // Ends audio input; any score arrives through callback.
        SkEgn.skegn_stop(engine);
    }

    public void onDestroy() {
        // Zeroing the handle keeps a second onDestroy from deleting it again.
        if (engine != 0) {
            SkEgn.skegn_delete(engine);
            engine = 0;
        }
        setOnResultCallbackListener(null);
        currentEngine = null;
        mContext = null;
        isInitComplete = false;
    }

    public boolean isInitComplete() {
        return isInitComplete;
    }
}
