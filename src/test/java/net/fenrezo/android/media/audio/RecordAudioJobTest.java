package net.fenrezo.android.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import net.fenrezo.android.common.media.XLAudioController;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Recording a voice clip for a teacher's new notice: tap to record, tap to stop, then "upload"
 * hands the recorded file and its length back to the notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class RecordAudioJobTest {

    private MediaTestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordedClipGoesBackToTheCaller() throws Exception {
        server = MediaTestServer.startForApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a teacher's new notice (the message centre's 通知学生或家长), its record button
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity notice = AppJobs.follow(centre, NotificationSendActivity.class);
        notice.findViewById(net.fenrezo.im.R.id.ib_record).performClick();
        final RecordAudioActivity screen = AppJobs.follow(notice, RecordAudioActivity.class);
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
     * Listening to a clip of a class-space post: it plays in the preview, and "background" hands
     * it to the service that keeps playing it behind a notification.
     */
    @Test
    public void previewedClipMovesToBackgroundListening() throws Exception {
        server = MediaTestServer.startForApp();
        String url = server.origin + "/files/audio/unit1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JSONObject clip = new JSONObject(true);
        clip.put("fileKey", "audio/unit1.mp3");
        clip.put("fileName", "unit1.mp3");
        clip.put("fileType", "5");
        clip.put("url", url);
        JSONArray resources = new JSONArray();
        resources.add(clip);
        // the class space's post with a recording, on the 空间 tab; the recording tapped
        MainActivity main = server.spaceTabWithPost("7", "第一单元的听力", resources);
        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "第一单元的听力");
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        MediaTestServer.shown(post, CircleResourceView.class).performClick();
        final AudioPreviewActivity preview = AppJobs.follow(main, AudioPreviewActivity.class);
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
