package net.fenrezo.android.lib.voiceanalysis;

import org.json.JSONObject;

/**
 * Events of one spoken-English scoring by VoiceAnalysisManager, delivered on the UI thread.
 * Real-time results and the end of a record's playback are optional.
 */
public interface IVoiceAnalysisCallBack {

    void onAnalysisStart();

    /**
     * @param score  the overall score
     * @param result the engine's whole result
     */
    void onAnalysisSuccess(int score, JSONObject result);

    void onAnalysisFail();

    default void onRealTime(JSONObject result) {
    }

    default void onStopPlayRecord() {
    }
}
