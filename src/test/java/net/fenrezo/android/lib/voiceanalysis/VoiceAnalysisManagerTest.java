/*
 * Runs VoiceAnalysisManager once with a callback that stores the start flag, score and result in
 * holders the test reads, and that fails the test on onAnalysisFail. The engine is initialised
 * synchronously, then recording starts for one sentence. The main looper is pumped until the start
 * callback arrives. After a short pause stopRecord is called and the result is awaited.
 */
package net.fenrezo.android.lib.voiceanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.media.MediaTestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scoring a spoken English sentence: the engine starts recording, and stopping it hands the score
 * and the engine's result to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnalysisManagerTest {

    @Test
    public void spokenSentenceIsScored() throws Exception {
        // XLApp is given the application before the manager is built.
        XLApp.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean started = new AtomicBoolean();
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        // A one-element array so the anonymous callback can write the score; -1 means no score
        // yet.
        final int[] score = {-1};
        VoiceAnalysisManager manager = new VoiceAnalysisManager(activity, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                started.set(true);
            }

            @Override
            public void onAnalysisSuccess(int s, JSONObject r) {
                score[0] = s;
                result.set(r);
            }

            @Override
            public void onAnalysisFail() {
                throw new AssertionError("scoring failed");
            }
        });

        assertTrue(manager.initEngineSync());
        assertTrue(manager.startRecordEnglish("Good morning"));
        MediaTestServer.waitUntil(started::get);
        assertTrue(manager.isRecording());

        // Lets recording run for 200 ms before it is stopped.
        Thread.sleep(200);
        manager.stopRecord();
        MediaTestServer.waitUntil(() -> result.get() != null);

        // The score passed to the callback must equal the result's "overall" field.
        assertEquals(result.get().optInt("overall"), score[0]);
        assertTrue(result.get().has("fluency"));
    }
}
