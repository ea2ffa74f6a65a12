/*
 * Follows one audio clip from a class-space post into AudioPreviewActivity and then into
 * AudioBackgroundService. The test registers a 60-second media entry for the clip's URL with
 * ShadowMediaPlayer, builds the post's resource, logs in as a parent through spaceTabWithPost and
 * taps the post's resource view. Once XLAudioController reports playback and the loading indicator
 * is gone, it taps the title bar's right image. It then checks that the preview is finishing,
 * takes the next started service intent and runs that service through Robolectric. Finally it
 * expects a foreground notification and playback again.
 */
package net.fenrezo.android.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import net.fenrezo.android.common.media.XLAudioController;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Listening to a recording (recording one is NotificationSendJobTest's: a teacher's notice).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class RecordAudioJobTest {

    /**
     * Started inside the test itself; tearDown stops it.
     */
    private MediaTestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Listening to a clip of a class-space post: it plays in the preview, and "background" hands
     * it to the service that keeps playing it behind a notification.
     */
    @Test
    public void previewedClipMovesToBackgroundListening() throws Exception {
        server = MediaTestServer.startForApp();
        String url = server.origin + "/files/audio/unit1.mp3";
        // ShadowMediaPlayer needs media info for this exact data source to prepare it; the entry
        // gives 60000 ms of duration and 0 ms of preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JSONObject clip = new JSONObject(true);
        clip.put("fileKey", "audio/unit1.mp3");
        clip.put("fileName", "unit1.mp3");
        // This clip is sent with fileType "5", while the document and picture tests use "1" and
        // "6".
        clip.put("fileType", "5");
        clip.put("url", url);
        JSONArray resources = new JSONArray();
        resources.add(clip);
        // the class space's post with a recording, on the 空间 tab; the recording tapped
        MainActivity main = server.spaceTabWithPost("7", "第一单元的听力", resources);
        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "第一单元的听力");
        // Climbs from the post's text to the nearest ancestor holding a shown resource view, which
        // is the post's own row.
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        MediaTestServer.shown(post, CircleResourceView.class).performClick();
        final AudioPreviewActivity preview = AppJobs.follow(main, AudioPreviewActivity.class);
        // The expected title is the fixed prefix followed by the file name without its .mp3
        // extension.
        assertEquals("试听 unit1", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
        // Both conditions are checked because playback can be reported before the loading
        // indicator is hidden.
        MediaTestServer.waitUntil(() -> XLAudioController.getInstance().isPlaying()
                && preview.findViewById(R.id.pb_audioPreview_loading).getVisibility() == View.GONE);

        preview.findViewById(R.id.title_right_image).performClick();
        assertTrue(preview.isFinishing());
        // Robolectric only records that the service was started; it is created and given its
        // command explicitly below.
        Intent listen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioBackgroundService.class.getName(), listen.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        AudioBackgroundService service = Robolectric.buildService(AudioBackgroundService.class, listen).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        MediaTestServer.waitUntil(() -> XLAudioController.getInstance().isPlaying());
    }
}
