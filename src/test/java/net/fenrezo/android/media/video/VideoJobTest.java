/*
 * Covers three flows: playing a posted video, recording a video for a notice, and a live broadcast
 * going full screen and back. setUp starts the server and marks the active network as connected
 * Wi-Fi; tearDown stops the server. Before any player starts, the tests register each played URL
 * with ShadowMediaPlayer, together with its duration. Activities that are started for a result are
 * rebuilt from the captured intent with Robolectric.buildActivity. Their results are then handed
 * to the caller with receiveResult, so each result's extras can be checked at both ends.
 */
package net.fenrezo.android.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.live.LiveVideoPlayActivity;
import net.fenrezo.android.media.video.live.LiveVideoPlayLayout;
import net.fenrezo.android.media.video.player.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a video from the school's server (a class-space post's video on the 空间 tab) and
 * recording one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class VideoJobTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.startForApp();
        // The active network is a connected Wi-Fi network (type TYPE_WIFI, subtype 0, available).
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoFromTheServerPlaysInThePlayer() throws Exception {
        String url = server.origin + "/files/cloud/ls1-read.mp4";
        // MediaInfo(8000, 0) gives this URL a duration of 8000 ms and a preparation delay of 0 ms
        // in the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(8000, 0));
        JSONObject file = new JSONObject(true);
        file.put("fileKey", "cloud/ls1-read.mp4");
        file.put("fileName", "朗读示范.mp4");
        file.put("fileType", "4");
        file.put("url", url);
        JSONArray resources = new JSONArray();
        resources.add(file);
        // the class space's video post on the 空间 tab, its video tapped
        MainActivity main = server.spaceTabWithPost("2", "朗读示范", resources);
        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "朗读示范");
        // Climbs from the post's title until an ancestor contains its CircleResourceView.
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        MediaTestServer.shown(post, CircleResourceView.class).performClick();

        XLVideoActivity activity = AppJobs.follow(main, XLVideoActivity.class);
        final IjkVideoView video = activity.findViewById(R.id.app_video_view);
        final View status = activity.findViewById(R.id.app_video_status);
        // Playback has begun once the view reports playing and the status overlay is gone.
        MediaTestServer.waitUntil(() -> video.isPlaying() && status.getVisibility() == View.GONE);

        // Tapping the play control during playback pauses it, so isPlaying turns false.
        activity.findViewById(R.id.app_video_play).performClick();
        assertTrue(!video.isPlaying());
    }

    @Test
    public void recordedVideoGoesBackToTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a back-facing camera with id 0, so the recorder has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        // a teacher's new notice (the message centre's 通知学生或家长), its 添加附件, the picker's 视频
        // tab and its first cell, which takes a new one
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity notice = AppJobs.follow(centre, NotificationSendActivity.class);
        notice.findViewById(net.fenrezo.im.R.id.tv_add_attachment).performClick();
        XLResourceSelectActivity picker = AppJobs.follow(notice, XLResourceSelectActivity.class);
        View videoTab = MediaTestServer.shown(picker.getWindow().getDecorView(), "视频");
        while (!videoTab.isClickable()) {
            videoTab = (View) videoTab.getParent();
        }
        videoTab.performClick();
        // A one-element array lets the lambda store the list it finds, since lambdas capture only
        // effectively final locals.
        final RecyclerView[] videos = new RecyclerView[1];
        MediaTestServer.waitUntil(() -> {
            // Each poll runs 50 ms of main-looper work so the page and its rows can lay out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
                // The video page may be attached before it has a view, so it is searched again on
                // each poll.
                if (page instanceof VideoSelectFragment && page.getView() != null) {
                    videos[0] = page.getView().findViewById(R.id.rv_list_resource_select);
                }
            }
            return videos[0] != null && videos[0].isShown() && videos[0].findViewHolderForAdapterPosition(0) != null;
        });
        videos[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        // Entering this activity starts the recorder for a result, which is read next.
        XLVideoRecordEnterActivity enter = AppJobs.follow(picker, XLVideoRecordEnterActivity.class);
        ShadowActivity.IntentForResult record = shadowOf(enter).getNextStartedActivityForResult();
        assertEquals(XLVideoRecordEnterActivity.OPEN_RECORD_VIDEO, record.requestCode);

        // Built from the same intent and taken through setup(), so the record button exists.
        XLVideoRecordActivity recorder = Robolectric.buildActivity(XLVideoRecordActivity.class, record.intent).setup().get();
        recorder.findViewById(R.id.iv_video_recordBtn).performClick();
        // Three seconds of recording: the timer counts them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:02", ((TextView) recorder.findViewById(R.id.tv_video_time)).getText().toString());
        // The second tap stops recording and shows the confirm layout.
        recorder.findViewById(R.id.iv_video_recordBtn).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.fl_video_confirmLayout).getVisibility());
        // Confirming finishes the recorder with RESULT_OK and the video's path in ARG_VIDEO_PATH.
        recorder.findViewById(R.id.tv_video_rightText).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("ARG_VIDEO_PATH");
        assertTrue(path.endsWith(".mp4"));
        // Passes the recorder's result back to the enter activity, which must then set its own
        // RESULT_OK with the same path.
        shadowOf(enter).receiveResult(record.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
        assertEquals(path, shadowOf(enter).getResultIntent().getStringExtra("ARG_VIDEO_PATH"));
    }

    /**
     * A classroom's live broadcast (课堂情况, the route oa/schoolLiveList from the main screen),
     * opened full screen from its player, plays on, and closing it hands its state back to the
     * embedded player.
     */
    @Test
    public void liveVideoPlaysFullScreenAndReturnsItsState() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Copies the connected active network into the TYPE_WIFI slot, so lookups by network type
        // also see Wi-Fi as connected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connectivity.getActiveNetworkInfo());
        String url = server.origin + "/files/oa-live-cam01.m3u8";
        // Registers the live stream's URL with a duration of 600000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity main = ImTestEnv.logIn("parent01", "xl2024jz");
        // go returns true when the route opens; PARAM_TYPE_LIVE_CLASS selects the classroom live
        // list.
        assertTrue(XLRouteHelper.want("oa/schoolLiveList").param("PARAM_TYPE", "PARAM_TYPE_LIVE_CLASS").go(main));
        SchoolLiveListActivity lives = AppJobs.follow(main, SchoolLiveListActivity.class);
        // Waits until the list's embedded player exists and is playing.
        MediaTestServer.waitUntil(() -> lives.findViewById(R.id.lvpl_videoPlay_layout) != null
                && ((LiveVideoPlayLayout) lives.findViewById(R.id.lvpl_videoPlay_layout)).isPlaying());
        lives.findViewById(R.id.iv_liveVideo_fullScreenIcon).performClick();
        // The full-screen icon started LiveVideoPlayActivity for a result; its intent is built
        // into the activity below.
        ShadowActivity.IntentForResult start = shadowOf(lives).getNextStartedActivityForResult();

        LiveVideoPlayActivity activity = Robolectric.buildActivity(LiveVideoPlayActivity.class, start.intent).setup().get();
        final LiveVideoPlayLayout layout = activity.findViewById(R.id.fl_videoPlay_content);
        MediaTestServer.waitUntil(layout::isPlaying);
        // The title bar's left image closes the player and sets its result.
        activity.findViewById(R.id.title_left_image).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both extras default to false, so these checks pass only if the result sets them to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(LiveVideoPlayActivity.PARAM_IS_PLAYING, false));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(LiveVideoPlayActivity.PARAM_MUTE, false));
    }
}
