/*
 * Exercises the school live screen as the parent account. The header view plays the live stream,
 * the list below holds replays, and a tab switches to school activities. Tests seed the server
 * store ("oaReplays", "oaCameras", "oaActivities") and register media with Robolectric's
 * ShadowMediaPlayer, so each expected URL has a duration and can reach the playing state. Tests
 * that expect playback call onWifi first. tearDown also resets DeclaredOrientation, so a screen
 * adapted in one test does not carry over to the next.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.player.IjkVideoView;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.app.live.view.SchoolLiveHeaderView;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * School live video: "oa/schoolLiveList" shows the child's classroom camera (the parent app shows
 * no class list); it plays live in the list's page, and a replay of the day plays in the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SchoolLiveJobTest {
    /**
     * A fresh instance for each test, with the parent account already logged in.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        // A parent: the page shows the camera of the child's class (stu1, 三年级(2)班).
        mOa = new OaTestSupport().login("parent01", "xl2024jz");
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        mOa.stop();
        // Undoes any screen adaptation the lifecycle callback applied. This call can throw
        // ReflectiveOperationException, which is why tearDown declares it.
        DeclaredOrientation.forgetAdaptedScreen();
    }

    @Test
    public void classroomCamerasAreListed() throws Exception {
        SchoolLiveListActivity lives = mOa.open("oa/schoolLiveList");
        // The class name appears once the camera list has arrived from the server.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(lives, "三年级(2)班"));
        assertTrue(OaTestSupport.shows(lives, "三年级(2)班"));
    }

    @Test
    public void theClassroomPlaysLiveAndTheDaysReplayPlaysInThePlayer() throws Exception {
        onWifi();
        // The replay runs from the current time to one second later, so it belongs to the day the
        // test runs.
        long now = System.currentTimeMillis();
        mOa.server.server.store().list("oaReplays").add(JSON.parseObject("{\"deviceNum\": \"cam01\", \"channelId\": \"1\", \"beginTime\": "
                + now + ", \"endTime\": " + (now + 1000) + ", \"file\": \"files/oa-replay-today.m3u8\"}"));
        // MediaInfo takes a duration and a preparation delay in ms: the live source lasts 600000
        // ms and the replay 60000 ms, and both are ready at once. The keys must be the exact URLs
        // the app will request, which is why they are built with mOa.server.url(...).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mOa.server.url("files/oa-live-cam01.m3u8")), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mOa.server.url("files/oa-replay-today.m3u8")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SchoolLiveListActivity lives = mOa.open("oa/schoolLiveList");
        // The header view does not exist until the camera list arrives, so it is null-checked
        // before isPlaying is read.
        OaTestSupport.waitFor(() -> lives.findViewById(R.id.header_schoolLive_view) != null
                && ((SchoolLiveHeaderView) lives.findViewById(R.id.header_schoolLive_view)).isPlaying());
        assertTrue(((SchoolLiveHeaderView) lives.findViewById(R.id.header_schoolLive_view)).isPlaying());

        RecyclerView replays = ((XLRecyclerView) lives.findViewById(R.id.recycler_schoolLive)).getRecyclerView();
        // Waits for replay data and at least one laid-out row, so the first child can be clicked.
        OaTestSupport.waitFor(() -> replays.getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter) replays.getAdapter()).getData().isEmpty() && replays.getChildCount() > 0);
        replays.getChildAt(0).performClick();
        // Tapping a replay starts the video player activity, which is built from that intent.
        Intent play = shadowOf(lives).getNextStartedActivity();
        XLVideoActivity player = Robolectric.buildActivity(XLVideoActivity.class, play).setup().get();
        IjkVideoView video = player.findViewById(R.id.app_video_view);
        // isPlaying becomes true only after the shadow player has prepared the registered replay
        // URL.
        OaTestSupport.waitFor(video::isPlaying);
        assertTrue(video.isPlaying());
    }

    @Test
    public void aParentSeesTheChildsClassroomAmongTheSchoolsCameras() throws Exception {
        onWifi();
        // Adds a camera in another grade's class. It must not take the place of the child's class.
        mOa.server.server.store().list("oaCameras").add(JSON.parseObject("{\"grade\": \"4\", \"gradeName\": \"四年级\","
                + " \"classId\": \"cls2\", \"className\": \"四年级(1)班\", \"deviceNum\": \"cam02\", \"channelId\": \"1\","
                + " \"deviceName\": \"四年级(1)班教室\", \"liveFile\": \"files/oa-live-cam02.m3u8\"}"));
        // the child's class has a second camera
        mOa.server.server.store().list("oaCameras").add(JSON.parseObject("{\"grade\": \"3\", \"gradeName\": \"三年级\","
                + " \"classId\": \"cls1\", \"className\": \"三年级(2)班\", \"deviceNum\": \"cam03\", \"channelId\": \"2\","
                + " \"deviceName\": \"三年级(2)班讲台\", \"liveFile\": \"files/oa-live-cam03.m3u8\"}"));
        // Only cam01's stream is registered, so when the header reaches the playing state, it is
        // playing cam01.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mOa.server.url("files/oa-live-cam01.m3u8")), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Logs in a second time after the cameras are added, which replaces the session and the
        // token the server holds.
        mOa.login("parent01", "xl2024jz");
        SchoolLiveListActivity lives = mOa.open("oa/schoolLiveList");
        OaTestSupport.waitFor(() -> lives.findViewById(R.id.header_schoolLive_view) != null
                && ((SchoolLiveHeaderView) lives.findViewById(R.id.header_schoolLive_view)).isPlaying());

        // the child's class (cls1), not "学校暂未添加摄像设备"
        assertTrue(OaTestSupport.shows(lives, "三年级(2)班"));
        assertTrue(((SchoolLiveHeaderView) lives.findViewById(R.id.header_schoolLive_view)).isPlaying());
    }

    @Test
    public void aSchoolActivityWithoutACameraDoesNotPlayTheClassroom() throws Exception {
        onWifi();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mOa.server.url("files/oa-live-cam01.m3u8")), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the school's one activity has no camera set up yet
        mOa.server.server.store().list("oaActivities").clear();
        // After the clear, this is the only activity the server lists.
        mOa.server.server.store().list("oaActivities").add(JSON.parseObject("{\"id\": \"act2\", \"activityName\": \"校园开放日\"}"));
        // the screen portrait as declared, its density adapted as on a device (the tabs' width comes from DisplayUtil)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
        // The screen opens after the callback is registered, so the callback applies to this
        // activity from its creation.
        SchoolLiveListActivity lives = mOa.open("oa/schoolLiveList");
        OaTestSupport.waitFor(() -> lives.findViewById(R.id.header_schoolLive_view) != null
                && ((SchoolLiveHeaderView) lives.findViewById(R.id.header_schoolLive_view)).isPlaying());

        // With FIND_VIEWS_WITH_TEXT, findViewsWithText collects views whose text contains the
        // label, ignoring case. The first match is then tapped through AppJobs.tap.
        java.util.ArrayList<View> tab = new java.util.ArrayList<>();
        lives.findViewById(R.id.xl_checkOnBase_tab).findViewsWithText(tab, "学校活动", View.FIND_VIEWS_WITH_TEXT);
        AppJobs.tap(tab.get(0));
        // Waits for either outcome, so a wrong result fails on the assertions below rather than on
        // a timeout.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(lives, "学校暂未添加摄像设备") || OaTestSupport.shows(lives, "校园开放日"));

        // the activity's page says it has no camera, instead of playing the classroom under the activity's name
        assertTrue(OaTestSupport.shows(lives, "学校暂未添加摄像设备"));
        assertFalse(OaTestSupport.shows(lives, "校园开放日"));
    }

    /** On Wi-Fi the live stream starts by itself. */
    private static void onWifi() {
        // Builds a connected Wi-Fi NetworkInfo and sets it both as the Wi-Fi entry and as the
        // active network, so the app sees Wi-Fi whichever of the two it reads.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }
}
