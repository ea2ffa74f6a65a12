package net.fenrezo.android.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Recording a voice clip: tap to record, tap to stop, then "upload" hands the recorded file and
 * its length back to the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioJobTest {

    @Test
    public void recordedClipGoesBackToTheCaller() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        XLLibCoreUtils.init();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecordAudioActivity.show(caller, 7, false);
        Intent start = shadowOf(caller).getNextStartedActivity();

        final RecordAudioActivity screen = Robolectric.buildActivity(RecordAudioActivity.class, start).setup().get();
        screen.findViewById(R.id.upload).performClick();
        assertTrue(!screen.isFinishing());

        screen.findViewById(R.id.btn).performClick();
        MediaTestServer.waitUntil(() -> screen.findViewById(R.id.time).getVisibility() == android.view.View.VISIBLE);
        // A second of speech, on the wall clock the recorder measures and on the looper's clock
        // that the screen's double-tap guard reads.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        screen.findViewById(R.id.btn).performClick();
        MediaTestServer.waitUntil(() -> screen.findViewById(R.id.action_view).getVisibility() == android.view.View.VISIBLE);
        screen.findViewById(R.id.upload).performClick();

        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(1, shadow.getResultCode());
        File clip = new File(shadow.getResultIntent().getStringExtra(RecordAudioActivity.ARG_PATH));
        assertTrue(clip.length() > 0);
        assertTrue(shadow.getResultIntent().getLongExtra(RecordAudioActivity.ARG_TIME, 0) >= 1000);
    }

    /**
     * Listening to a clip: it plays in the preview, and "background" hands it to the service that
     * keeps playing it behind a notification.
     */
    @Test
    public void previewedClipMovesToBackgroundListening() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:9/files/audio/unit1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPreviewActivity.show(caller, "unit1.mp3", url);
        final AudioPreviewActivity preview = Robolectric.buildActivity(AudioPreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("试听 unit1", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
        MediaTestServer.waitUntil(() -> XLAudioController.getInstance().isPlaying()
                && preview.findViewById(R.id.pb_audioPreview_loading).getVisibility() == View.GONE);

        preview.findViewById(R.id.title_right_image).performClick();
        assertTrue(preview.isFinishing());
        Intent listen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioBackgroundService.class.getName(), listen.getComponent().getClassName());
        AudioBackgroundService service = Robolectric.buildService(AudioBackgroundService.class, listen).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        MediaTestServer.waitUntil(() -> XLAudioController.getInstance().isPlaying());
    }
}
