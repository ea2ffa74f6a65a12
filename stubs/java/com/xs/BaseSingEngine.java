// Stand-in for the SingSound speech evaluation engine's base class (com.xs.BaseSingEngine): the
// callbacks an app registers; SingEngine records, scores and plays back.
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    /** The engine's events, called on the thread that caused them or the recording thread. */
    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        /** code 0 when a recording was evaluated, else the error. */
        void onEnd(int code, String message);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] data, int size);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();

        void onRealTimeEval(JSONObject result);
    }

    /** Told when the microphone can't be opened. */
    public interface AudioErrorCallback {
        void onAudioError(int errorCode);
    }

    protected ResultListener mListener;
    protected AudioErrorCallback mAudioErrorCallback;

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        mAudioErrorCallback = callback;
    }
}
