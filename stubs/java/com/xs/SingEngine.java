// Stand-in for the SingSound speech evaluation engine (com.xs.SingEngine, a cloud service in the real
// SDK): records the microphone to a WAV file, and on stop calls back a result whose scores come from
// the recording's length and loudness (scored as the Chivox stand-in does); plays the recording back.
// Nothing leaves the machine: the server type, address and voice activity detection are not used.
package com.xs;

import android.content.Context;
import android.media.MediaPlayer;

import com.chivox.AIEngineScore;
import com.constraint.CoreProvideTypeEnum;
import com.czt.mp3recorder.MP3Recorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class SingEngine extends BaseSingEngine {
    private static final int ERROR_NO_START_CONFIG = 1;
    private static final int ERROR_MICROPHONE = 2;

    private final Context mContext;
    private JSONObject mStartConfig;
    private MP3Recorder mRecorder;
    private ByteArrayOutputStream mAudio;
    private String mWavPath;
    private MediaPlayer mPlayer;

    private SingEngine(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    /** The folder that holds the recordings. */
    public static String getRecordDir(Context context) {
        return new File(context.getFilesDir(), "singsound").getAbsolutePath();
    }

    public void setServerType(CoreProvideTypeEnum type) {
    }

    public void setOpenVad(boolean open, String vadResource) {
    }

    public void setServerAPI(String url) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject config) {
    }

    public void createEngine() {
    }

    /** Paragraph reading; the stand-in scores it like any other text. */
    public void enablePCA() {
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("app", new JSONObject().put("userId", userId)).put("request", request);
    }

    public void setStartCfg(JSONObject startConfig) {
        mStartConfig = startConfig;
    }

    /** Starts recording into a new WAV file under getRecordDir; onBegin once the microphone is open. */
    public synchronized void start() {
        if (mStartConfig == null) {
            mListener.onEnd(ERROR_NO_START_CONFIG, "no start config");
            return;
        }
        cancel();
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        final MP3Recorder recorder = new MP3Recorder();
        String wavPath = new File(getRecordDir(mContext), System.currentTimeMillis() + ".wav").getAbsolutePath();
        recorder.setRecordFile(wavPath);
        recorder.addPCMDataListener(new MP3Recorder.PCMDataListener() {
            @Override
            public void startRecord() {
            }

            @Override
            public void stopRecord() {
            }

            @Override
            public void onData(byte[] data, int length) {
                audio.write(data, 0, length);
                mListener.onRecordingBuffer(data, length);
                mListener.onUpdateVolume(recorder.getVolume() * 100 / 32767);
            }
        });
        boolean started;
        try {
            started = recorder.start();
        } catch (IOException e) {
            started = false;
        }
        if (!started) {
            if (mAudioErrorCallback != null) {
                mAudioErrorCallback.onAudioError(ERROR_MICROPHONE);
            }
            return;
        }
        mRecorder = recorder;
        mAudio = audio;
        mWavPath = wavPath;
        mListener.onBegin();
    }

    /** Ends the recording; then onRecordStop, onResult with the scores and onEnd(0). */
    public void stop() {
        MP3Recorder recorder;
        ByteArrayOutputStream audio;
        synchronized (this) {
            recorder = mRecorder;
            audio = mAudio;
            mRecorder = null;
            mAudio = null;
        }
        if (recorder == null) {
            return;
        }
        recorder.stop();
        mListener.onRecordStop();
        try {
            mListener.onResult(new JSONObject(AIEngineScore.of(refText(), audio.toByteArray())));
            mListener.onEnd(0, "");
        } catch (JSONException e) {
            mListener.onEnd(ERROR_NO_START_CONFIG, e.getMessage());
        }
    }

    /** Ends the recording with no result. */
    public void cancel() {
        MP3Recorder recorder;
        synchronized (this) {
            recorder = mRecorder;
            mRecorder = null;
            mAudio = null;
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    public void delete() {
        cancel();
        stopPlayBack();
    }

    /** Plays the last recording; onPlayCompeleted when it ends or can't be played. */
    public void playback() {
        stopPlayBack();
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayBack();
                mListener.onPlayCompeleted();
            }
        });
        try {
            player.setDataSource(mWavPath);
            player.prepare();
            player.start();
            mPlayer = player;
        } catch (IOException | RuntimeException e) {
            player.release();
            mListener.onPlayCompeleted();
        }
    }

    public void stopPlayBack() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** The last recording's WAV file. */
    public String getWavPath() {
        return mWavPath;
    }

    /** The request's refText, or its list of texts ({"text": ...} under any key) joined by spaces. */
    private String refText() {
        JSONObject request = mStartConfig.optJSONObject("request");
        if (request == null) {
            return "";
        }
        if (request.has("refText")) {
            return request.optString("refText");
        }
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            JSONArray list = request.optJSONArray(keys.next());
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    text.append(text.length() > 0 ? " " : "").append(item.optString("text"));
                }
            }
        }
        return text.toString();
    }
}
