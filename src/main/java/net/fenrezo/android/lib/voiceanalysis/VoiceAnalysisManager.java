/*
 * Wraps a SingEngine speech-evaluation engine for one Activity. initEngineSync must succeed, which
 * sets mIsPrepared, before any start method can reach startEngine. Engine events arrive on
 * mResultListener, which updates the recording and playback flags and the duration, then forwards
 * outcomes to IVoiceAnalysisCallBack. Every callback is posted to the UI thread with runOnUiThread
 * and dropped once the Activity is finishing. processResult turns the object passed to onResult
 * into a success carrying the "overall" score. release cancels and deletes the engine.
 */
package net.fenrezo.android.lib.voiceanalysis;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAnalysisManager {

    /**
     * Codes that processCmd maps onto onAnalysisStart, onAnalysisSuccess and onAnalysisFail.
     */
    private static final int CMD_START_LOADING = 0;
    private static final int CMD_SUCCESS = 1;
    private static final int CMD_FAIL = 2;

    private final Activity mActivity;
    private final IVoiceAnalysisCallBack mAnalysisCallBack;
    private SingEngine mEngine;
    /**
     * Set true by onBegin and cleared by onResult or onRecordLengthOut.
     */
    private boolean mIsRecording;
    private boolean mIsPrepared;
    private boolean mIsPlayingRecord;
    /**
     * Stamped in onBegin; onRecordStop turns it into mRecordDuration. For example, a begin at
     * 10000 ms and a stop at 13500 ms of elapsedRealtime give 3500.
     */
    private long mRecordStartTime;
    private long mRecordDuration;

    private BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {

        @Override
        public void onRealTimeEval(JSONObject jsonObject) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mAnalysisCallBack != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAnalysisCallBack.onRealTime(jsonObject);
                        }
                    });
                }
            }
        }

        @Override
        public void onBegin() {
            mIsRecording = true;
            // onAnalysisStart is requested before the duration is reset and the start time is
            // taken.
            callbackReady();
            mRecordDuration = 0;
            mRecordStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFrontVadTimeOut() {

        }

        @Override
        public void onResult(JSONObject jsonObject) {
            mIsRecording = false;
            processResult(jsonObject);
        }

        @Override
        public void onBackVadTimeOut() {

        }

        @Override
        public void onEnd(int i, String s) {
            // Only a non-zero code is treated as failure; a zero code does nothing here, because
            // success is reported through onResult.
            if (i != 0) {
                callbackFail();
            }
        }

        @Override
        public void onRecordingBuffer(byte[] bytes, int i) {

        }

        @Override
        public void onRecordLengthOut() {
            mIsRecording = false;
            // When the engine signals the length limit, the recording goes through the normal stop
            // path, which cancels and reports failure if the network is down.
            stopRecord();
        }

        @Override
        public void onPlayCompeleted() {
            mIsPlayingRecord = false;
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mAnalysisCallBack != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAnalysisCallBack.onStopPlayRecord();
                        }
                    });
                }
            }
        }

        @Override
        public void onUpdateVolume(int i) {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onRecordStop() {
            mRecordDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
        }
    };

    public VoiceAnalysisManager(Activity activity, IVoiceAnalysisCallBack voiceAnalysisCallBack) {
        this.mActivity = activity;
        this.mAnalysisCallBack = voiceAnalysisCallBack;
    }

    public static String getRecordDirPath(Context context) {
        return SingEngine.getRecordDir(context);
    }

    /**
     * Returns 0 until the first onRecordStop, and 0 again from each onBegin until the next stop.
     */
    public long getRecordDuration() {
        return mRecordDuration;
    }

    public void playRecordAudio() {
        if (mEngine != null) {
            // This flag is cleared by stopPlayRecord or by onPlayCompeleted.
            mIsPlayingRecord = true;
            mEngine.playback();
        }
    }

    public void stopPlayRecord() {
        if (mEngine != null) {
            mIsPlayingRecord = false;
            mEngine.stopPlayBack();
        }
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public String getRecordFilePath() {
        return mEngine != null ? mEngine.getWavPath() : null;
    }

    public boolean isPlayingRecord() {
        return mIsPlayingRecord;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Runs on the calling thread. The listener and audio-error callback are attached before
     * createEngine. Any exception during setup leaves mIsPrepared false and returns false, so
     * startEngine keeps refusing to start.
     */
    public boolean initEngineSync() {
        try {
            mEngine = SingEngine.newInstance(mActivity);
            mEngine.setListener(mResultListener);
            mEngine.setAudioErrorCallback(new BaseSingEngine.AudioErrorCallback() {
                @Override
                public void onAudioError(int errorCode) {
                    callbackFail();
                }
            });

            mEngine.setServerType(com.constraint.CoreProvideTypeEnum.CLOUD);
            mEngine.setOpenVad(false, null);

            mEngine.setServerAPI("wss://api.cloud.ssapi.cn");

            JSONObject jsonObject = mEngine.buildInitJson("", "");
            mEngine.setNewCfg(jsonObject);

            mEngine.createEngine();

        } catch (Exception e) {
            e.printStackTrace();
            mIsPrepared = false;
            return false;
        }
        mIsPrepared = true;
        return true;
    }

    public boolean startParagraphRead(String refText, boolean isEnglish) {
        // isEnglish picks the paragraph core type, and prepareRecordParam enables PCA for this
        // mode only.
        return prepareRecordParam(refText, isEnglish ? "en.pred.score" : "cn.pred.score", true);
    }

    public boolean startRecordEnglish(String refText) {
        // refText must be non-null. Text containing a space is scored as a sentence, otherwise as
        // a single word: "hello world" gives en.sent.score and "hello" gives en.word.score.
        String type = refText.contains(" ") ? "en.sent.score" : "en.word.score";
        return prepareRecordParam(refText, type, false);
    }

    public boolean startRecordChinese(List<String> refTextList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coreType", "cn.pcha.score");
            // refTextListToJson returns null for a null or empty list.
            JSONArray refTextArray = VoiceAnalysisUtils.refTextListToJson(refTextList);
            jsonObject.put("", refTextArray);
            jsonObject.put("rank", 100);

            // Any exception while building the config, for example when initEngineSync has not yet
            // set mEngine, reports onAnalysisFail and returns false.
            return startEngine(mEngine.buildStartJson("guest", jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
            callbackFail();
            return false;
        }
    }

    public void cancelRecord() {
        if (mEngine != null) {
            mEngine.cancel();
        }
    }

    /**
     * Common gate for all start methods: it refuses with a toast and returns false when the engine
     * is not prepared or when there is no network. Otherwise it applies the config and then starts
     * the engine.
     */
    private boolean startEngine(JSONObject jsonObj) {
        if (!mIsPrepared) {
            Toast.makeText(mActivity, "正在努力初始化中，请稍后", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!VoiceAnalysisUtils.isConnect(mActivity)) {
            Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
            return false;
        }

        mEngine.setStartCfg(jsonObj);
        mEngine.start();
        return true;
    }

    public void stopRecord() {

        // When offline, the recording is cancelled and reported as failed instead of being stopped
        // normally.
        if (!VoiceAnalysisUtils.isConnect(mActivity)) {
            cancelRecord();
            callbackFail();
            return;
        }

        if (mEngine != null) {
            mEngine.stop();
        }
    }

    public void release() {
        // Cancels any running session before deleting the engine.
        cancelRecord();

        if (mEngine != null) {
            mEngine.delete();
        }
    }

    /**
     * Shared config for single-text modes, with a fixed rank of 100 and symbol of 1. Any
     * exception, including a missing engine, reports failure and returns false.
     */
    private boolean prepareRecordParam(String refText, String coreType, boolean usePCA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coreType", coreType);
            jsonObject.put("refText", refText);
            jsonObject.put("rank", 100);
            jsonObject.put("symbol", 1);

            if (usePCA) {
                mEngine.enablePCA();
            }

            return startEngine(mEngine.buildStartJson("guest", jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
            callbackFail();
            return false;
        }
    }

    /**
     * Only CMD_SUCCESS uses score and jsonObject. Nothing is posted if the Activity is null or
     * finishing, or if no callback was given.
     */
    private void processCmd(final int cmd, final int score, final JSONObject jsonObject) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (mAnalysisCallBack != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (cmd) {
                        case CMD_START_LOADING:
                            mAnalysisCallBack.onAnalysisStart();
                            break;
                        case CMD_SUCCESS:
                            mAnalysisCallBack.onAnalysisSuccess(score, jsonObject);
                            break;
                        case CMD_FAIL:
                            mAnalysisCallBack.onAnalysisFail();
                            break;
                    }
                }
            });
        }
    }

    private void callbackFail() {
        processCmd(CMD_FAIL, 0, null);
    }

    private void callbackSuccess(int score, JSONObject jsonObject) {
        processCmd(CMD_SUCCESS, score, jsonObject);
    }

    private void callbackReady() {
        processCmd(CMD_START_LOADING, 0, null);
    }

    private void processResult(JSONObject rootObj) {
        try {
            // getJSONObject throws JSONException when "result" is missing, so that case reaches
            // failure through the catch block.
            JSONObject resultObj = rootObj.getJSONObject("result");
            if (resultObj == null) {
                callbackFail();
            } else {
                // A missing "overall" gives a score of 0 while still being reported as success.
                int score = resultObj.optInt("overall");
                callbackSuccess(score, resultObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail();
        }
    }

}
