/*
 * End-to-end tests of the space feature, each driving real screens under Robolectric against a
 * local HTTP test server whose JSON store the assertions read back. setUp starts a server already
 * logged in and reloads the local route table; every screen a test builds goes through screen(),
 * which keeps its controller so tearDown can end them newest first before the server stops. Tests
 * reach screens by route (open), by the main screen's tab (spaceTab), or by building the intent a
 * tap recorded, as Robolectric records starts rather than launching them. View-tree helpers find
 * views by text or id, and idleUntil polls for answers that arrive later. Teacher and student
 * tests stop the default server and start another logged in as that account.
 */
package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.media.video.player.IjkVideoView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.GuidanceVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The space's jobs, each from its entry (the tab's fragment or a route) against the stand-in
 * server, as the parent parent01 (child stu1 in class cls1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SpaceJobTest {
    /**
     * Teacher tests replace this with a server logged in as another account; helpers read the
     * field each time they need it, so they see the current server.
     */
    private SpaceTestServer mServer;
    /**
     * Every controller built through screen(), plus the main screen from spaceTab, in build order;
     * tearDown walks it backwards, and the camera test removes one itself when it recreates a
     * screen.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> mScreens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = SpaceTestServer.startLoggedIn();
        // Each test starts from a route table holding only the local function modules, so routes
        // left by an earlier test in the JVM do not carry over.
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
    }

    @After
    public void tearDown() throws Exception {
        // The screens go as the system ends them, so no earlier test's screen still hears the
        // app's event buses.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            // Ending the newest first means a screen started from another goes before the screen
            // that started it.
            mScreens.get(i).pause().stop().destroy();
        }
        mServer.stop();
        // Some tests register DeclaredOrientation; the screen it adapted is dropped here so the
        // next test does not inherit it.
        net.fenrezo.android.common.base.DeclaredOrientation.forgetAdaptedScreen();
    }

    private <T extends Activity> T screen(Class<T> cls) {
        return screen(cls, null);
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so it comes back laid
     * out and shown; its controller is kept for tearDown.
     */
    private <T extends Activity> T screen(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    /** The account logs in on the app's login screen, and the main screen's 空间 tab is tapped: the main screen. */
    private Activity spaceTab() throws Exception {
        // The app's own record of open screens starts empty, as on a fresh start, before the login
        // below adds the main screen.
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        // The data cache is static and outlives a test in this JVM: a feed another test class left cached for the
        // same user and space would show first and take this server's pages after it. Cleared, as on a fresh install.
        java.lang.reflect.Field cache = Class.forName("net.fenrezo.android.core.data.storage.XLDataStorageCache").getDeclaredField("xlCache");
        cache.setAccessible(true);
        ((net.fenrezo.android.core.cache.XLCache) cache.get(null)).clear();
        // logIn hands back the main screen's controller, which joins mScreens so tearDown ends it
        // too.
        ActivityController<net.fenrezo.xuelejz.MainActivity> main = net.fenrezo.xuelejz.AppJobs.logIn(mServer.account, mServer.password);
        mScreens.add(main);
        // The tab is found by its tag rather than its position; idling afterwards lets the
        // fragment switch run before the caller reads the screen.
        main.get().findViewById(net.fenrezo.xuelejz.R.id.fl_main_tab).findViewWithTag("空间").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    @Test
    public void theSpaceTabShowsTheFeedOfTheChildsClass() throws Exception {
        Activity host = spaceTab();
        // The first post's text showing means the feed's first page has arrived; nothing below
        // reads the list before that.
        SpaceTestServer.idleUntil(() -> shows(host, "今天的朗读比赛"));
        // the newest post of the child's class, under the own space's tabs
        assertTrue(texts(host), shows(host, "最新"));
        assertTrue(texts(host), shows(host, "今天的朗读比赛"));
        // swiped up to its end and on: its footer loads the posts after the last one shown, none twice
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) row(host.getWindow().getDecorView(), "今天的朗读比赛").getParent();
        View content = list;
        while (!(content.getParent() instanceof net.fenrezo.android.extension.recycler.XLRecyclerView)) {
            content = (View) content.getParent();
        }
        // Up to three upward drags of 600 px bring the list to its end; the extra drag after the
        // loop pulls past the end, which is what asks the footer for the next page.
        for (int i = 0; i < 3 && list.canScrollVertically(1); i++) {
            net.fenrezo.xuelejz.AppJobs.drag((View) content.getParent(), -600);
        }
        net.fenrezo.xuelejz.AppJobs.drag((View) content.getParent(), -600);
        View slid = content;
        // The content's translation back at 0 is taken as the pull having settled, and the lambda
        // needs a final copy of the view.
        SpaceTestServer.idleUntil(() -> slid.getTranslationY() == 0);
        // Only adapter items with post info are counted; with two posts on the server for cls1, a
        // row loaded twice would make 3 and a missing page fewer than 2.
        int rows = 0;
        for (Object bean : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            rows += ((net.fenrezo.space.model.re.RE_PostDetail.PostDetailBean) bean).getPostInfo() == null ? 0 : 1;
        }
        assertEquals(mServer.server.store().findAll("posts", "spaceId", "cls1").size(), rows);
        // the feed pulled down as a finger does, back to its top and on: the sticky layout stretches the cover's head
        // past the refresh distance (60dp), which only a cover with a picture can; it comes again, with a post added meanwhile
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"p9\", \"spaceId\": \"cls1\", \"userId\": \"tch1\","
                + " \"content\": \"明天春游\", \"createTime\": \"" + System.currentTimeMillis() + "\"}"));
        // A one-element array lets the listener lambda keep the largest stretch seen over all the
        // drags that follow.
        int[] stretched = {0};
        ((net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout) host.findViewById(R.id.cl_edu_space))
                .setOnStickyStretchHeight(px -> stretched[0] = Math.max(stretched[0], px));
        // Up to three downward drags of 600 px bring the list back to its top; the extra one after
        // the loop pulls past the top.
        for (int i = 0; i < 3 && list.canScrollVertically(-1); i++) {
            net.fenrezo.xuelejz.AppJobs.drag((View) content.getParent(), 600);
        }
        net.fenrezo.xuelejz.AppJobs.drag((View) content.getParent(), 600);
        // The threshold is 60 dp in pixels, so at a density of 2 the stretch must reach 120 px;
        // the message shows the stretch reached on failure.
        assertTrue(stretched[0] + "px", stretched[0] >= 60 * host.getResources().getDisplayMetrics().density);
        // Lets the refresh's requests be answered before waiting for the new post's text.
        CommonTestServer.awaitAnswers();
        SpaceTestServer.idleUntil(() -> shows(host, "明天春游"));
        assertTrue(texts(host), shows(host, "明天春游"));
    }

    @Test
    public void aPostIsReportedFromItsMenuOnTheSpaceTab() throws Exception {
        Activity host = spaceTab();
        // No confirm is asked for: the report option opens its own dialog instead of an alert.
        pick(host, "今天的朗读比赛", "举报", false);
        // the main screen's report dialog: a reason picked, then 举报
        SpaceTestServer.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gv_report) != null);
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.GridView reasons = report.findViewById(R.id.gv_report);
        // The reason at position 1 is picked by a simulated item click; the stored argument below
        // is that reason's text.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("与班级无关");
        report.findViewById(R.id.tv_report).performClick();
        // The report goes to the server when the button is tapped; the wait ends once the store
        // holds one.
        SpaceTestServer.idleUntil(() -> !mServer.server.store().list("spaceReports").isEmpty());
        JSONObject stored = mServer.server.store().list("spaceReports").getJSONObject(0);
        // reportId holds the id of the reported post, p1, the post showing that text.
        assertEquals("p1", stored.getString("reportId"));
        assertEquals("广告骚扰", stored.getString("argument"));
        assertEquals("与班级无关", stored.getString("remark"));
    }

    /**
     * Runs on a 360 × 640 dp xhdpi screen, so the row has a phone's width for its share button.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPostIsSharedOffSiteFromTheSpaceTab() throws Exception {
        Activity host = spaceTab();
        // scrolledRow waits for the row and scrolls it into view, so isShown below tests the
        // button itself.
        TextView shareButton = scrolledRow(host, "今天的朗读比赛").findViewById(R.id.iv_share_evaluation);
        assertTrue(shareButton.isShown());
        assertEquals("分享", shareButton.getText().toString());
        net.fenrezo.xuelejz.AppJobs.tap(shareButton);
        // The share sheet is built from the intent the tap recorded on the host.
        Activity share = screen(net.fenrezo.android.common.share.XLShareActivity.class, shadowOf(host).getNextStartedActivity());
        // the sheet loads until the post's address is in
        View loading = share.findViewById(R.id.pb_share);
        // Either outcome ends the wait, the spinner hidden or the sheet closed on a failure; the
        // assertion then requires the spinner hidden with the sheet still open.
        SpaceTestServer.idleUntil(() -> !loading.isShown() || share.isFinishing());
        assertTrue(!loading.isShown() && !share.isFinishing());
        // each app offered once (off the site: not into the space), each tapped answers for its app
        View sheet = share.getWindow().getDecorView();
        assertEquals(0, shown(sheet, "分享到空间").size());
        // Each pair is an entry's label and the app name the failure toast must name; none of
        // those apps is installed under Robolectric, so each tap ends in that toast.
        String[][] apps = {{"QQ好友", "QQ"}, {"QQ空间", "QQ或QQ空间"}, {"微博", "微博"}, {"微信朋友圈", "微信"}, {"微信好友", "微信"}};
        for (String[] app : apps) {
            java.util.List<View> entries = shown(sheet, app[0]);
            assertEquals(app[0], 1, entries.size());
            // The toast record is reset so the toast read below belongs to this tap only.
            org.robolectric.shadows.ShadowToast.reset();
            net.fenrezo.xuelejz.AppJobs.tap(entries.get(0));
            assertEquals("分享失败，请确认" + app[1] + "已经安装", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** The shown text views whose text is exactly text. */
    private static java.util.List<View> shown(View view, String text) {
        // Collects every match rather than the first, so a caller can assert an exact count;
        // hidden views and text that only contains text are left out.
        java.util.List<View> found = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    @Test
    public void aTeacherReadsAChildsRewardOnTheSpaceTab() throws Exception {
        // The default server is stopped and replaced by one logged in as the teacher before any
        // screen is built.
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // Seeded before the tab opens, so the unread reward is there when the space tab loads.
        mServer.server.store().list("spaceRewards").add(JSON.parseObject("{\"id\": \"rw1\", \"teacherId\": \"tch1\","
                + " \"studentId\": \"stu1\", \"postId\": \"p1\", \"desc\": \"送给老师一朵小红花\", \"wish\": \"谢谢李老师！\"}"));
        Activity host = spaceTab();
        // The reward card comes as a popup window, read from the application shadow's latest
        // popup; the wait needs it showing and holding the read button.
        SpaceTestServer.idleUntil(() -> {
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_reward_read) != null;
        });
        View card = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("谢谢李老师！", ((TextView) card.findViewById(R.id.tv_reward_content)).getText().toString());
        card.findViewById(R.id.tv_reward_read).performClick();
        // The record is read once and then polled, since the server changes it in place.
        JSONObject reward = mServer.server.store().find("spaceRewards", "id", "rw1");
        SpaceTestServer.idleUntil(() -> reward.getBooleanValue("read"));
        assertTrue(reward.getBooleanValue("read"));
        // the own school's card counts the school's teachers and its classes' students
        assertTrue(texts(host), shows(scrolledRow(host, "3 教师 | 4学生"), "阳光实验小学"));
    }

    @Test
    public void aSpacesFeedListsItsPosts() throws Exception {
        Activity host = classSpace();
        // The date is searched within that post's own row, so a date shown elsewhere on the page
        // does not count.
        assertTrue(texts(host), shows(scrolledRow(host, "今天的朗读比赛"), "2024-03-04"));

        // a tapped post opens its detail with the post handed over
        scrolledRow(host, "周末带孩子去了科技馆").performClick();
        // The tap's start is recorded, and the detail is built from that intent.
        Intent tapped = shadowOf(host).getNextStartedActivity();
        Activity detail = screen(CircleNewDetailActivity.class, tapped);
        SpaceTestServer.idleUntil(() -> shows(detail, "周末带孩子去了科技馆"));
        assertTrue(texts(detail), shows(detail, "周末带孩子去了科技馆"));
    }

    /** The class space's page, by the route the app opens space pages with: its first tab (动态) is the class's feed. */
    private Activity classSpace() throws Exception {
        // Class spaces are addressed here as "1:" plus the class id, while the own space uses "8:"
        // plus the user id.
        return open("space/userDetail", "spaceId", "1:cls1");
    }

    @Test
    public void aPostIsPublishedToTheSpace() throws Exception {
        // Opened by route with the target space's id and name as extras.
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        // a video picked with 选择视频 shows its preview at a readable size
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The video button reveals the video selection row, checked shown with its label before it
        // is tapped.
        publish.findViewById(R.id.iv_circle_post_video).performClick();
        View selectVideo = publish.findViewById(R.id.layout_select_video);
        assertTrue(texts(publish), selectVideo.isShown() && shows(selectVideo, "选择视频"));
        selectVideo.performClick();
        // The file is not real video; the test only checks the preview's size and what the server
        // stores.
        java.io.File video = java.io.File.createTempFile("sports", ".mp4");
        java.nio.file.Files.write(video.toPath(), "运动会视频".getBytes("UTF-8"));
        // peek leaves the picker's start in place, so pickOnDevice can still take it.
        SpaceTestServer.idleUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        pickOnDevice(publish, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        shadowOf(Looper.getMainLooper()).idle();
        View preview = publish.findViewById(R.id.iv_video_preview);
        // The preview must be at least 100 dp high, compared in pixels through the display
        // density.
        assertTrue(preview.isShown() && preview.getHeight() >= 100 * preview.getResources().getDisplayMetrics().density);
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("运动会加油！");
        View post = publish.findViewById(R.id.title_right_text);
        // Checked before tapping so a disabled button fails here rather than as a time-out below.
        assertTrue(texts(publish), post.isEnabled());
        // The count before sending lets the wait tell the new post from the two seeded ones.
        int before = mServer.server.store().list("posts").size();
        post.performClick();
        // Both must hold: the screen closes after a successful send, and the server's post count
        // grows.
        SpaceTestServer.idleUntil(() -> publish.isFinishing() && mServer.server.store().list("posts").size() > before);

        JSONObject stored = newestPost();
        assertEquals("运动会加油！", stored.getString("content"));
        // The first resource's fileType is asserted as "4", the value this upload stores for the
        // picked video.
        assertEquals("4", stored.getJSONArray("resources").getJSONObject(0).getString("fileType"));
        assertEquals("cls1", stored.getString("spaceId"));
        // par1 is the user id of the parent the default server logs in.
        assertEquals("par1", stored.getString("userId"));
    }

    /** Two pictures and a recording go up in one go, each under its own key. */
    @Test
    public void aPostWithTwoPicturesAndARecordingKeepsEachFilesKey() throws Exception {
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        // two pictures of their own sizes on the device, both checked in the picker the add tile opens
        java.io.File[] pictures = new java.io.File[2];
        // Widths 40 and 60, both 30 high, make the two files differ in content.
        for (int i = 0; i < 2; i++) {
            pictures[i] = java.io.File.createTempFile("sports", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40 + 20 * i, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", pictures[i]);
        }
        ViewGroup images = publish.findViewById(R.id.rv_circle_post_image);
        // The add tile is the image grid's last child.
        images.getChildAt(images.getChildCount() - 1).performClick();
        pickOnDevice(publish, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures);
        // the recorder: tap to record, a second and more of speech, tap to stop, then upload
        publish.findViewById(R.id.iv_circle_post_record).performClick();
        // The recorder's intent is kept so its result can be handed back to the publish screen
        // later.
        Intent recordIntent = shadowOf(publish).getNextStartedActivity();
        Activity recorder = screen(net.fenrezo.android.media.audio.RecordAudioActivity.class, recordIntent);
        recorder.findViewById(net.fenrezo.android.media.R.id.btn).performClick();
        // Recording has started once the time display turns visible.
        SpaceTestServer.idleUntil(() -> recorder.findViewById(net.fenrezo.android.media.R.id.time).getVisibility() == View.VISIBLE);
        // The sleep lets wall-clock time pass for anything that times itself by the system clock,
        // while idleFor advances the paused main looper's clock by the same 1.3 seconds so timed
        // screen updates run.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        recorder.findViewById(net.fenrezo.android.media.R.id.btn).performClick();
        // Stopped, the recorder shows its action view with the upload button.
        SpaceTestServer.idleUntil(() -> recorder.findViewById(net.fenrezo.android.media.R.id.action_view).getVisibility() == View.VISIBLE);
        recorder.findViewById(net.fenrezo.android.media.R.id.upload).performClick();
        // The recorder's result reaches the publish screen by hand, with the request intent it
        // answers, as the system would deliver it.
        shadowOf(publish).receiveResult(recordIntent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // ARG_PATH in the result names the recorded file, whose bytes are compared with the upload
        // below.
        java.io.File voice = new java.io.File(shadowOf(recorder).getResultIntent().getStringExtra("ARG_PATH"));
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("运动会的照片和录音");
        int before = mServer.server.store().list("posts").size();
        publish.findViewById(R.id.title_right_text).performClick();
        // Only the count is awaited here; the screen closing is not required.
        SpaceTestServer.idleUntil(() -> mServer.server.store().list("posts").size() > before);

        JSONArray resources = newestPost().getJSONArray("resources");
        // The whole array is the failure message, so a failure shows what was stored.
        assertEquals(resources.toJSONString(), 3, resources.size());
        java.util.Set<String> keys = new java.util.HashSet<>();
        JSONObject recording = null;
        for (int i = 0; i < 3; i++) {
            keys.add(resources.getJSONObject(i).getString("fileKey"));
            // Keeps the resource whose fileType is "5", which the assertions below treat as the
            // recording.
            recording = "5".equals(resources.getJSONObject(i).getString("fileType")) ? resources.getJSONObject(i) : recording;
        }
        // Three distinct keys out of three resources: no two files shared an upload key.
        assertEquals(resources.toJSONString(), 3, keys.size());
        // the pictures go up as their thumbnails, the recording as it is
        assertEquals(voice.getName(), recording.getString("fileName"));
        // The recording is fetched back through the server's /files/ path by its stored key and
        // compared byte for byte with the file on the device.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + mServer.server.getPort() + "/files/"
                + recording.getString("fileKey")).openStream()) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(voice.toPath()), in.readAllBytes()));
        }

        // in the class's feed the post's first picture opens the preview of its two pictures
        Activity host = classSpace();
        // The post's picture grid; its first child is the first picture.
        ViewGroup grid = scrolledRow(host, "运动会的照片和录音").findViewById(R.id.gl_resource_container);
        grid.getChildAt(0).performClick();
        Activity preview = screen(net.fenrezo.space.activity.SpaceImagePreviewActivity.class, shadowOf(host).getNextStartedActivity());
        // The pager counts two pages, the pictures only, not the recording.
        assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.imagePreview_viewPager)).getAdapter().getCount());
    }

    /**
     * The files as the device's media of the kind (MediaStore), all checked in the picker that the
     * caller has just started and 确定 tapped: the picker's result goes back to the caller.
     */
    private void pickOnDevice(Activity caller, android.net.Uri kind, java.io.File... files) throws Exception {
        // One cursor row per file: ids from 1, DATE_MODIFIED falling by one per row (1000, 999,
        // ...) so the first file is the newest, and the same bucket name for all.
        android.database.MatrixCursor media = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.MediaColumns._ID,
                android.provider.MediaStore.MediaColumns.DATA, android.provider.MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        for (int i = 0; i < files.length; i++) {
            media.addRow(new Object[]{String.valueOf(i + 1), files[i].getPath(), 1000L - i, "Camera"});
        }
        // The map is static and shared, so it is cleared before each pick; only the given kind's
        // URI answers, and any other URI gets null.
        DeviceMedia.rows.clear();
        DeviceMedia.rows.put(kind, media);
        // Registers DeviceMedia under the MediaStore authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(DeviceMedia.class, android.provider.MediaStore.AUTHORITY);
        // Takes the picker's start off the caller's record, so the caller must not have consumed
        // it already.
        Intent pickIntent = shadowOf(caller).getNextStartedActivity();
        Activity picker = screen(net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity.class, pickIntent);
        java.util.List<View> checks = new java.util.ArrayList<>();
        // Waits until exactly one shown check box per file is present; the list is rebuilt on
        // every try since rows may be recreated while loading.
        SpaceTestServer.idleUntil(() -> {
            checks.clear();
            collect(picker.getWindow().getDecorView(), R.id.iv_resource_select_check, checks);
            return checks.size() == files.length;
        });
        // Every box found is tapped, checking all the files.
        for (View check : checks) {
            check.performClick();
        }
        picker.findViewById(R.id.title_right_text).performClick();
        // a video on the mobile network asks first (until one is confirmed in the app's run): 继续上传
        android.widget.PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The alert's positive button is tapped only while the picker is still open and a popup is
        // showing; otherwise the picker has already answered.
        if (!picker.isFinishing() && alert != null && alert.isShowing()) {
            alert.getContentView().findViewById(R.id.android_alert_positive_btn).performClick();
        }
        // The picker's result goes back to the caller with the original request, as the system
        // would deliver it.
        shadowOf(caller).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The shown views under view with the id. */
    private static void collect(View view, int id, java.util.List<View> found) {
        // The view is checked before its children, so matches are gathered in tree order; hidden
        // views are skipped.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The device's MediaStore, holding the rows a test puts. */
    public static class DeviceMedia extends android.content.ContentProvider {
        /**
         * Keyed by content URI and static, because Robolectric creates the provider itself and
         * tests reach it only through this field.
         */
        static final java.util.Map<android.net.Uri, android.database.Cursor> rows = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: the cursor put for the URI comes back
            // whole, or null for any other URI.
            return rows.get(uri);
        }

        @Override
        public String getType(android.net.Uri uri) {
            // getType and the write methods below return null or 0; nothing is stored.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** The scan of a file the camera is to write (a file address handed to the camera): the file's own address. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The arg is taken as a file path and returned as a file URI under EXTRA_STREAM;
            // method and extras are ignored.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }
    }

    /**
     * Runs on a fixed phone-size screen, so the comment bar and its panels lay out at a phone's
     * size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPostIsPraisedAndCommentedOnFromItsDetail() throws Exception {
        // Opened by route with notifyId p1, the seeded post.
        CircleNewDetailActivity detail = open("circle/circleDetail", "notifyId", "p1");
        SpaceTestServer.idleUntil(() -> shows(detail, "今天的朗读比赛"));
        assertTrue(texts(detail), shows(detail, "今天的朗读比赛"));
        // the comment bar waits at the bottom, its emoji, picture and video panels closed
        View commentBar = detail.findViewById(R.id.ll_comment_circle);
        assertTrue(commentBar.isShown());
        assertEquals(View.GONE, commentBar.findViewById(R.id.comment_panel_root).getVisibility());

        // 点赞 tapped by a finger praises the post, a second tap takes the praise back
        View like = detail.findViewById(R.id.ltv_circle_number);
        TextView count = like.findViewById(R.id.like_textView);
        assertEquals("0", count.getText().toString());
        // The stored post, polled directly below since the server changes it in place.
        JSONObject p1 = mServer.server.store().find("posts", "postId", "p1");
        net.fenrezo.xuelejz.AppJobs.tap(like);
        // praises may be missing until the first praise, so null is checked before emptiness.
        SpaceTestServer.idleUntil(() -> p1.getJSONArray("praises") != null && !p1.getJSONArray("praises").isEmpty());
        assertEquals("par1", p1.getJSONArray("praises").getString(0));
        assertEquals("1", count.getText().toString());
        // Waits for the praise's answer to be handled before the second tap, so the two requests
        // do not overlap.
        CommonTestServer.awaitAnswers();
        net.fenrezo.xuelejz.AppJobs.tap(like);
        // The second tap empties the array again and the shown count returns to 0.
        SpaceTestServer.idleUntil(() -> p1.getJSONArray("praises").isEmpty());
        assertTrue(p1.getJSONArray("praises").isEmpty());
        assertEquals("0", count.getText().toString());
        CommonTestServer.awaitAnswers();

        // the emoji panel opens once asked for
        net.fenrezo.xuelejz.AppJobs.tap(commentBar.findViewById(R.id.iv_show_emoji));
        assertTrue(commentBar.findViewById(R.id.emoji_sub_panel).isShown());
        ((EditText) commentBar.findViewById(R.id.etInput)).setText("孩子们真棒");
        net.fenrezo.xuelejz.AppJobs.tap(commentBar.findViewById(R.id.bt_comment_send));
        SpaceTestServer.idleUntil(() -> row(detail.getWindow().getDecorView(), "孩子们真棒") != null);
        // The first stored comment is the one just sent, as p1 held none before.
        JSONArray comments = p1.getJSONArray("comments");
        assertEquals("孩子们真棒", comments.getJSONObject(0).getString("content"));
        assertNotNull(texts(detail), row(detail.getWindow().getDecorView(), "孩子们真棒"));
        // sent, the panel closes again
        assertEquals(View.GONE, commentBar.findViewById(R.id.comment_panel_root).getVisibility());
    }

    /** Types the text into the comment box and taps its send button. */
    private static void comment(View box, String text) {
        ((EditText) box.findViewById(R.id.etInput)).setText(text);
        // Uses performClick on the send button rather than a finger tap.
        box.findViewById(R.id.bt_comment_send).performClick();
    }

    @Test
    public void myPostsListsTheParentsOwnPosts() throws Exception {
        // the 我的 tab's 我的动态 row
        Activity mine = net.fenrezo.xuelejz.AppJobs.myTabRow("我的动态", net.fenrezo.space.activity.MyCircleActivity.class);
        // The parent's own post must show, and the other seeded post, not the parent's, must not.
        SpaceTestServer.idleUntil(() -> shows(mine, "周末带孩子去了科技馆"));
        assertTrue(texts(mine), shows(mine, "周末带孩子去了科技馆"));
        assertTrue(!shows(mine, "今天的朗读比赛"));
    }

    @Test
    public void theParentsOwnPostShowsInMySpace() throws Exception {
        // The "8:" space id makes the parent's own space the target rather than the class.
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "8:par1", "PARAM_TYPE_SPACE_NAME", "我的空间");
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("我家的小菜园");
        publish.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(publish::isFinishing);
        // newestPost is the last stored post and also asserts that more than the two seeded posts
        // exist.
        assertEquals("8:par1", newestPost().getString("spaceId"));
        // the 空间 tab's 我的空间 feed holds the own space's posts beside the child's class's
        Activity host = spaceTab();
        SpaceTestServer.idleUntil(() -> shows(host, "我家的小菜园"));
        assertTrue(texts(host), shows(host, "我家的小菜园"));
    }

    @Test
    public void theClassSpacePageShowsTheClassAndItsMembers() throws Exception {
        // Opened with the bare class id, without a type prefix.
        Activity page = open("space/userDetail", "spaceId", "cls1");
        SpaceTestServer.idleUntil(() -> shows(page, "三年级(2)班"));
        assertTrue(texts(page), shows(page, "三年级(2)班"));
        assertTrue(texts(page), shows(page, "班主任：李静"));

        // the 成员 tab: a student's 家长 lists the parents bound to the child
        tab(page, "成员");
        View member = scrolledRow(page, "王小明");
        // the row's last log-in is the stored one (the answer sent none: 1970-01-01)
        assertTrue(texts(page), shows(member, net.fenrezo.android.common.tools.DateTimeUtil.friendlyTime1(
                mServer.server.store().find("users", "userid", "stu1").getString("lastTime"))));
        member.findViewById(R.id.tv_class_space_parent).performClick();
        // The parents list opens as a popup, read from the application shadow.
        SpaceTestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View parents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(parents, "王丽") && shows(parents, "妈妈"));
    }

    @Test
    public void aPageIsSharedIntoTheClassSpace() throws Exception {
        // classIdsJSON carries the class ids as one JSON array string extra.
        Activity share = open("space/toShareCircle", "title", "春游照片", "content", "春游的精彩瞬间",
                "classIdsJSON", "[\"cls1\"]");
        // the share range the server's spaces give (the own space)
        SpaceTestServer.idleUntil(() -> ((TextView) share.findViewById(R.id.tv_share_range)).getText().length() > 0);
        share.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(share::isFinishing);

        // A parent shares into the own space.
        JSONObject stored = newestPost();
        assertEquals("8:par1", stored.getString("spaceId"));
        assertEquals("春游照片", stored.getJSONObject("share").getString("title"));
    }

    /** A web page's text to copy goes to the clipboard, and its link into the space. */
    @Test
    public void aWebPagesTextIsCopiedAndItsLinkSharedIntoTheSpace() throws Exception {
        // A page served by the test server, so the web view has a real address to load.
        String url = "http://127.0.0.1:" + mServer.server.getPort() + "/pages/spring.html";
        net.fenrezo.android.common.webview.CommonWebViewActivity page = open(url);
        // The bridge object is the one the web view registered under "xueleapp"; calling its
        // method directly acts as the page's script.
        net.fenrezo.android.common.js.XLJsBridge bridge = (net.fenrezo.android.common.js.XLJsBridge)
                shadowOf(page.getWebView()).getJavascriptInterface("xueleapp");
        // as the page's script calls it
        bridge.shareOutWithText(url, "春游通知", "明天去植物园", "", "一起去春游", "复制成功", "去粘贴吧", "明天八点校门口集合，带好午餐");
        Activity copy = screen(net.fenrezo.android.common.share.text.XLTextCopyShareActivity.class, shadowOf(page).getNextStartedActivity());
        // Tapping the title copies; the clipboard's first item must hold the last argument.
        copy.findViewById(R.id.tv_title_share).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天八点校门口集合，带好午餐", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        copy.findViewById(R.id.ll_xl_space_share).performClick();
        Activity share = screen(net.fenrezo.space.activity.ShareToCircleActivity.class, shadowOf(copy).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> ((TextView) share.findViewById(R.id.tv_share_range)).getText().length() > 0);
        assertTrue(texts(share), shows(share, "一起去春游"));
        share.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(share::isFinishing);
        JSONObject stored = newestPost().getJSONObject("share");
        // pId holds the page's URL.
        assertEquals(stored.toJSONString(), url, stored.getString("pId"));
        assertEquals("春游通知", stored.getString("title"));
        assertEquals("明天去植物园", stored.getString("content"));
    }

    @Test
    public void anEnglishPracticeIsSharedIntoTheChildsClassSpace() throws Exception {
        // pId, content and type are passed straight to the share screen by route; the content
        // becomes both the shown text and the stored share content.
        Activity share = open("space/shareEnglish", "pId", "pr1", "content", "英语跟读：My family", "type", "4");
        assertTrue(texts(share), shows(share, "英语跟读：My family"));
        ((EditText) share.findViewById(R.id.et_fill_share_circle)).setText("一起来练习");
        share.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(share::isFinishing);

        JSONObject stored = newestPost();
        // No space was given: the post lands in the child's class space cls1.
        assertEquals("cls1", stored.getString("spaceId"));
        assertEquals("一起来练习", stored.getString("content"));
        assertEquals("英语跟读：My family", stored.getJSONObject("share").getString("content"));
    }

    @Test
    public void theParentSignsUpForAClassActivity() throws Exception {
        // isCheck "0" means sign-ups need no approval, so the join below is stored with status
        // "1".
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act1\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"春季亲子运动会\", \"createTime\": \"1709600400000\", \"postType\": \"4\","
                + " \"activity\": {\"address\": \"学校操场\", \"content\": \"欢迎家长和孩子一起参加\", \"isCheck\": \"0\"}}"));
        // a picture posted on the activity's stage
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"st1\", \"spaceId\": \"4:act1\", \"userId\": \"tch1\","
                + " \"content\": \"运动会掠影\", \"createTime\": \"1709650800000\", \"resources\": [{\"fileKey\": \"sports\", \"fileType\": \"6\", \"fileExtension\": \"png\"}]}"));
        Activity detail = open("circle/activityDetail", "notifyId", "act1");
        // The join button is looked up again on each try, as it may not exist until the activity
        // loads.
        SpaceTestServer.idleUntil(() -> detail.findViewById(R.id.tv_act_join) != null && detail.findViewById(R.id.tv_act_join).isShown());
        View join = detail.findViewById(R.id.tv_act_join);
        assertEquals("我要参加", ((TextView) join).getText().toString());
        assertTrue(texts(detail), shows(detail, "学校操场"));
        join.performClick();
        JSONObject act1 = mServer.server.store().find("posts", "postId", "act1");
        // registers is absent until the first sign-up, so null is checked before emptiness.
        SpaceTestServer.idleUntil(() -> act1.getJSONArray("registers") != null && !act1.getJSONArray("registers").isEmpty());

        JSONObject register = act1.getJSONArray("registers").getJSONObject(0);
        assertEquals("par1", register.getString("userId"));
        assertEquals("1", register.getString("status"));
        // the page, reloaded, counts the sign-up (its count view may be made anew)
        SpaceTestServer.idleUntil(() -> detail.findViewById(R.id.tv_act_joined) != null
                && "1人".contentEquals(((TextView) detail.findViewById(R.id.tv_act_joined)).getText()));
        assertEquals("1人", ((TextView) detail.findViewById(R.id.tv_act_joined)).getText().toString());

        // the 相册 tab: the pictures posted on the activity's stage, under their day
        tab(detail, R.id.tabLayout_act, "相册");
        // The expected day is formatted in the default time zone from the picture post's own
        // createTime.
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(1709650800000L));
        SpaceTestServer.idleUntil(() -> shows(detail, day));
        assertTrue(texts(detail), shows(detail, day));
    }

    /** The activity's 相册, pulled down: its pictures come again, still under their day. */
    @Test
    public void theActivitysAlbumPulledDownKeepsItsDay() throws Exception {
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act8\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"4\","
                + " \"activity\": {\"address\": \"学校操场\", \"isCheck\": \"0\"}}"));
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"st8\", \"spaceId\": \"4:act8\", \"userId\": \"tch1\","
                + " \"content\": \"运动会掠影\", \"createTime\": \"1709650800000\", \"resources\": [{\"fileKey\": \"sports\", \"fileType\": \"6\", \"fileExtension\": \"png\"}]}"));
        Activity detail = open("circle/activityDetail", "notifyId", "act8");
        tab(detail, R.id.tabLayout_act, "相册");
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(1709650800000L));
        SpaceTestServer.idleUntil(() -> shows(detail, day));
        // another picture of that day, posted meanwhile
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"st9\", \"spaceId\": \"4:act8\", \"userId\": \"tch1\","
                + " \"content\": \"\", \"createTime\": \"1709650860000\", \"resources\": [{\"fileKey\": \"sports2\", \"fileType\": \"6\", \"fileExtension\": \"png\"}]}"));
        // An upward-pulling drag of +600 on the album list asks it to refresh.
        net.fenrezo.android.extension.recycler.XLRecyclerView album = detail.findViewById(R.id.rc_circle_act);
        net.fenrezo.xuelejz.AppJobs.drag(album, 600);
        // Lets the refresh's answer arrive before the rows are counted.
        CommonTestServer.awaitAnswers();
        // both pictures are in
        SpaceTestServer.idleUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) album.getRecyclerView().getAdapter()).getData().stream()
                .filter(r -> ((net.fenrezo.space.model.CircleActFileBean) r).getTitleTime() == null).count() == 2);
        // Rows with a null title time are counted as pictures; a count of 2 means the new picture
        // joined the first one, and the day must still show.
        assertTrue(texts(detail), shows(detail, day));
    }

    @Test
    public void theOrganizerApprovesASignUp() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // Two waiting sign-ups, par2 first at registers index 0, which the approval below must
        // change.
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act2\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"1\"}, \"registers\": [{\"userId\": \"par2\","
                + " \"actpId\": \"act2\", \"realName\": \"张伟\", \"status\": \"0\", \"createTime\": \"2024-03-05 10:00:00\","
                + " \"updateTime\": \"2024-03-05 10:00:00\"}, {\"userId\": \"par3\", \"actpId\": \"act2\", \"realName\": \"刘强\","
                + " \"status\": \"0\", \"createTime\": \"2024-03-05 09:00:00\", \"updateTime\": \"2024-03-05 09:00:00\"}]}"));
        Activity audit = open("circle/activityCheck", "notifyId", "act2");
        SpaceTestServer.idleUntil(() -> shows(audit, "张伟"));
        assertTrue(texts(audit), shows(audit, "待审核 2人"));
        // The agree button is taken from the row showing that name, not from whichever row comes
        // first.
        row(audit.getWindow().getDecorView(), "张伟").findViewById(R.id.tv_agree_circle_act_audit).performClick();
        JSONObject register = mServer.server.store().find("posts", "postId", "act2").getJSONArray("registers").getJSONObject(0);
        // Both the stored status and the header must change: 2 waiting becomes 1.
        SpaceTestServer.idleUntil(() -> "1".equals(register.getString("status")) && shows(audit, "待审核 1人"));
        assertEquals("1", register.getString("status"));
        assertTrue(texts(audit), shows(audit, "待审核 1人"));
    }

    /** Sign-ups wait and none is approved yet: the 参加情况 tab's 报名审核 opens the review. */
    @Test
    public void theOrganizerReviewsSignUpsFromTheActivitysStatusTab() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act6\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"1\"}, \"registers\": [{\"userId\": \"par2\","
                + " \"actpId\": \"act6\", \"realName\": \"张伟\", \"status\": \"0\", \"createTime\": \"2024-03-05 10:00:00\","
                + " \"updateTime\": \"2024-03-05 10:00:00\"}]}"));
        Activity detail = open("circle/activityDetail", "notifyId", "act6");
        tab(detail, R.id.tabLayout_act, "参加情况");
        SpaceTestServer.idleUntil(() -> shows(detail, "待审核 1人") && shows(detail, "报名审核"));
        View list = detail.findViewById(R.id.rc_circle_act_status);
        // With none approved the status list shows its empty text and must not still be loading.
        assertTrue(texts(detail), shows(list, "暂无数据") && !shows(list, "加载中"));
        // Found by prefix, since the entry's text may carry more after it.
        View entry = textStarting(detail.getWindow().getDecorView(), "报名审核");
        entry.performClick();
        // The approval screen is built from the intent the entry's tap recorded.
        Activity audit = screen(net.fenrezo.space.activity.CircleActAuditActivity.class, shadowOf(detail).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(audit, "张伟"));
        row(audit.getWindow().getDecorView(), "张伟").findViewById(R.id.tv_agree_circle_act_audit).performClick();
        JSONObject register = mServer.server.store().find("posts", "postId", "act6").getJSONArray("registers").getJSONObject(0);
        SpaceTestServer.idleUntil(() -> "1".equals(register.getString("status")));
        assertEquals("1", register.getString("status"));
    }

    /** The organizer posts a picture on the activity's stage (its + button): it shows in 相册 under today. */
    @Test
    public void aPicturePostedOnTheActivitysStageShowsInItsAlbum() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act7\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"0\"}}"));
        Activity detail = open("circle/activityDetail", "notifyId", "act7");
        View add = detail.findViewById(R.id.iv_act_select);
        // The + button shows once the activity is in.
        SpaceTestServer.idleUntil(add::isShown);
        add.performClick();
        Activity publish = screen(net.fenrezo.space.activity.CirclePostActivityFileActivity.class, shadowOf(detail).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File picture = java.io.File.createTempFile("reading", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // As on the post screen, the add tile is the image grid's last child.
        ViewGroup images = publish.findViewById(R.id.rv_circle_post_image);
        images.getChildAt(images.getChildCount() - 1).performClick();
        pickOnDevice(publish, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        // the bar's send mark
        View send = publish.findViewById(R.id.title_right_image);
        // The send mark must be shown and enabled after the pick, else the tap below would do
        // nothing.
        assertTrue(send.isShown() && send.isEnabled());
        send.performClick();
        // The picture post is stored under the stage's space, "4:act7".
        SpaceTestServer.idleUntil(() -> !mServer.server.store().findAll("posts", "spaceId", "4:act7").isEmpty());

        tab(detail, R.id.tabLayout_act, "相册");
        // Today's date in the default zone, as the new picture's time is the moment it was posted.
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
        SpaceTestServer.idleUntil(() -> shows(detail, day));
        assertTrue(texts(detail), shows(detail, day));
        // the day's row holds its date only, no empty picture box
        assertEquals(null, row(detail.getWindow().getDecorView(), day).findViewById(R.id.iv_act_media_image));
    }

    @Test
    public void theOrganizerRemovesAnActivityManager() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act3\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"0\"}, \"managers\": [\"tch2\"]}"));
        // managers holds tch2, whose name the team screen shows.
        Activity team = managerTeam("act3");
        SpaceTestServer.idleUntil(() -> shows(team, "陈刚"));
        // The delete icon asks first; the alert's positive button confirms it.
        row(team.getWindow().getDecorView(), "陈刚").findViewById(R.id.iv_activityManager_delete).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        JSONObject act3 = mServer.server.store().find("posts", "postId", "act3");
        // Waits for both the store and the screen to drop the manager.
        SpaceTestServer.idleUntil(() -> act3.getJSONArray("managers").isEmpty() && !shows(team, "陈刚"));
        assertTrue(act3.getJSONArray("managers").isEmpty());
    }

    /** The activity's detail, its menu's 管理员团队 tapped once the activity is in (the organizer's menu): the team screen. */
    private Activity managerTeam(String postId) throws Exception {
        // The menu item tapped here starts the team screen, which is built from that recorded
        // intent.
        Activity detail = actMenu(postId, "管理员团队");
        return screen(net.fenrezo.space.activity.AddActivityManagerActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    /** The activity's detail, its menu's item tapped once the activity is in (the organizer's menu): the detail. */
    private Activity actMenu(String postId, String item) throws Exception {
        Activity detail = open("circle/activityDetail", "notifyId", postId);
        // The detail's more button is the action bar's right image.
        View more = ((net.fenrezo.android.common.widget.XLActionbarLayout) detail.findViewById(R.id.actionbar_act_detail))
                .getTitleRightImageView();
        // The menu is opened only once the activity's topic is in and the button shows.
        SpaceTestServer.idleUntil(() -> shows(detail, "亲子阅读日") && more.isShown());
        more.performClick();
        android.widget.ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        // Menu items are KeyValuePair entries matched by their value text; a missing item taps
        // nothing, and the test then fails further on.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((net.fenrezo.android.common.component.KeyValuePair) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(null, i, i);
            }
        }
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOrganizerEditsAnActivity() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // One approved sign-up so the feed card shows it, and start and end times the edit must
        // leave as they are.
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act5\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"address\": \"学校图书馆\", \"isCheck\": \"0\"},"
                + " \"registers\": [{\"userId\": \"par1\", \"realName\": \"王丽\", \"status\": \"1\"}],"
                + " \"startTime\": \"1893477600000\", \"endTime\": \"1893490200000\"}"));
        // its card in the class's feed, with its sign-up
        Activity feed = classSpace();
        // Checked before the edit, so the later check shows the sign-up survived it.
        assertTrue(texts(feed), shows(scrolledRow(feed, "亲子阅读日"), "王丽 1人已报名"));
        Activity detail = actMenu("act5", "编辑活动");
        // Kept so the edit's result can be handed back to the detail later.
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        // the edit screen portrait as declared, its density adapted as on a device (the settings' width comes from DisplayUtil)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new net.fenrezo.android.common.base.DeclaredOrientation());
        Activity edit = screen(net.fenrezo.space.activity.CirclePostActivityActivity.class, editIntent);
        assertEquals("学校图书馆", ((EditText) edit.findViewById(R.id.et_activity_local)).getText().toString());
        // its settings, by finger: sign-ups now need checking
        net.fenrezo.xuelejz.AppJobs.tap(edit.findViewById(R.id.iv_post_activity_setting));
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shows(settings, "允许报名者发帖") && shows(settings, "报名需要审核"));
        // Ticking the need-check box is why isCheck reads 1 after saving.
        net.fenrezo.xuelejz.AppJobs.tap(settings.findViewById(R.id.cb_post_activity_need_check));
        ((EditText) edit.findViewById(R.id.et_activity_local)).setText("学校礼堂");
        ((EditText) edit.findViewById(R.id.et_activity_title)).setText("亲子阅读周");
        edit.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(edit::isFinishing);
        JSONObject act5 = mServer.server.store().find("posts", "postId", "act5");
        assertEquals("学校礼堂", act5.getJSONObject("activity").getString("address"));
        assertEquals("亲子阅读周", act5.getJSONObject("activity").getString("topic"));
        assertEquals(1, act5.getJSONObject("activity").getIntValue("isCheck"));
        // its start and its end (3.5 hours later) as they were
        assertEquals("1893477600000", act5.getString("startTime"));
        assertEquals("1893490200000", act5.getString("endTime"));

        // the detail, told of the edit, loads the activity anew
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        SpaceTestServer.idleUntil(() -> shows(detail, "学校礼堂"));
        assertTrue(texts(detail), shows(detail, "学校礼堂"));
        // the feed's card, told of it too, keeps its sign-up
        assertTrue(texts(feed), shows(scrolledRow(feed, "亲子阅读周"), "王丽 1人已报名"));
    }

    @Test
    public void theOrganizerMakesASignedUpParentAnActivityManager() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // par2's sign-up is approved, status "1", and the pick screen lists that parent.
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act4\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"0\"}, \"registers\": [{\"userId\": \"par2\","
                + " \"actpId\": \"act4\", \"realName\": \"张伟\", \"status\": \"1\", \"createTime\": \"2024-03-05 10:00:00\"}]}"));
        Activity team = managerTeam("act4");
        team.findViewById(R.id.tv_add_activity_manager).performClick();
        Intent pickIntent = shadowOf(team).getNextStartedActivity();
        Activity pick = screen(net.fenrezo.space.activity.ManageActivityMemberActivity.class, pickIntent);
        SpaceTestServer.idleUntil(() -> shows(pick, "张伟"));
        // The row itself is tapped, unlike the next test, which taps the row's check box.
        row(pick.getWindow().getDecorView(), "张伟").performClick();
        pick.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(pick::isFinishing);
        assertTrue(mServer.server.store().find("posts", "postId", "act4").getJSONArray("managers").contains("par2"));

        // The team screen gets the pick's result and must then show the new manager.
        shadowOf(team).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        SpaceTestServer.idleUntil(() -> shows(team, "张伟"));
        assertTrue(texts(team), shows(team, "张伟"));
    }

    @Test
    public void aParentPickedByTheirCheckBoxBecomesAnActivityManager() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act4\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"\", \"createTime\": \"1709600400000\", \"postType\": \"6\","
                + " \"activity\": {\"topic\": \"亲子阅读日\", \"isCheck\": \"0\"}, \"registers\": [{\"userId\": \"par2\","
                + " \"actpId\": \"act4\", \"realName\": \"张伟\", \"status\": \"1\", \"createTime\": \"2024-03-05 10:00:00\"}]}"));
        Activity team = managerTeam("act4");
        team.findViewById(R.id.tv_add_activity_manager).performClick();
        Activity pick = screen(net.fenrezo.space.activity.ManageActivityMemberActivity.class, shadowOf(team).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(pick, "张伟"));
        // the finger lands on the row's check box, not beside it
        net.fenrezo.xuelejz.AppJobs.tap(row(pick.getWindow().getDecorView(), "张伟").findViewById(R.id.cb_memberList_check));
        pick.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(pick::isFinishing);
        assertTrue(mServer.server.store().find("posts", "postId", "act4").getJSONArray("managers").contains("par2"));
    }

    @Test
    public void aCollectedPostShowsAmongTheCollectedOnes() throws Exception {
        Activity host = classSpace();
        pick(host, "今天的朗读比赛", "收藏", false);
        // Collections are stored per user id under spaceCollects; the array may be missing until
        // the first one.
        SpaceTestServer.idleUntil(() -> mServer.server.store().object("spaceCollects").getJSONArray("par1") != null
                && mServer.server.store().object("spaceCollects").getJSONArray("par1").contains("p1"));
        assertTrue(mServer.server.store().object("spaceCollects").getJSONArray("par1").contains("p1"));

        // the 收藏 tab of the parent's own space
        Activity own = ownSpace("par1", "收藏");
        View collected = scrolledRow(own, "今天的朗读比赛");
        // the parent's own post is on the 动态 tab only
        assertTrue(texts(own), row((View) collected.getParent(), "周末带孩子去了科技馆") == null);
    }

    @Test
    public void theClassHeatRankingListsThePosters() throws Exception {
        Activity page = open("space/userDetail", "spaceId", "cls1");
        // the star on the class space's cover, once the space is in
        SpaceTestServer.idleUntil(() -> shows(page, "三年级(2)班"));
        // The star is tapped only after the class name shows, once the space is in.
        page.findViewById(R.id.iv_star_mark).performClick();
        Activity stars = screen(net.fenrezo.space.activity.CircleStarActivity.class, shadowOf(page).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(stars, "李静"));
        assertTrue(texts(stars), shows(stars, "李静"));
    }

    @Test
    public void aMicroGuidanceVideoIsOpenedAndLiked() throws Exception {
        // Seeded with empty file fields, so the detail has only text to show.
        mServer.server.store().list("spaceGuidances").add(JSON.parseObject("{\"resourceId\": \"g1\", \"userId\": \"tch1\","
                + " \"userName\": \"李静\", \"title\": \"两位数乘法\", \"summary\": \"竖式计算的步骤\", \"bookName\": \"三年级下册\","
                + " \"unitName\": \"第四单元\", \"fileKey\": \"\", \"fileUrl\": \"\", \"updateTime\": 1765900000000}"));
        Activity detail = open("space/guidanceDetail", "notifyId", "g1");
        SpaceTestServer.idleUntil(() -> shows(detail, "竖式计算的步骤"));
        assertTrue(texts(detail), shows(detail, "竖式计算的步骤"));

        detail.findViewById(R.id.tv_guidanceDetail_like).performClick();
        JSONObject g1 = mServer.server.store().find("spaceGuidances", "resourceId", "g1");
        SpaceTestServer.idleUntil(() -> g1.getJSONArray("praises") != null && g1.getJSONArray("praises").contains("par1"));
        assertTrue(g1.getJSONArray("praises").contains("par1"));
        // The same record must list par1 in seenBy as well.
        assertTrue(g1.getJSONArray("seenBy").contains("par1"));

        // the comment box sends its text, once the list's first (empty) page has come: a later one would replace the new row
        CommonTestServer.awaitAnswers();
        // The comment box is the detail's comment layout, holding the input and the send button
        // that comment() uses.
        comment(detail.findViewById(R.id.rl_guidanceDetail_comment), "步骤讲得很清楚");
        SpaceTestServer.idleUntil(() -> row(detail.getWindow().getDecorView(), "步骤讲得很清楚") != null);
        assertEquals("步骤讲得很清楚", g1.getJSONArray("comments").getJSONObject(0).getString("comment"));
        assertNotNull(texts(detail), row(detail.getWindow().getDecorView(), "步骤讲得很清楚"));
        // the comments pulled down as a finger does: they come again
        net.fenrezo.xuelejz.AppJobs.drag((View) row(detail.getWindow().getDecorView(), "步骤讲得很清楚").getParent(), 600);
        CommonTestServer.awaitAnswers();
        SpaceTestServer.idleUntil(() -> row(detail.getWindow().getDecorView(), "步骤讲得很清楚") != null);

        // the comment is liked
        row(detail.getWindow().getDecorView(), "步骤讲得很清楚").findViewById(R.id.ltv_guidanceComment_like).performClick();
        // The comment's praises array lives on the stored comment object itself.
        JSONObject comment = g1.getJSONArray("comments").getJSONObject(0);
        SpaceTestServer.idleUntil(() -> comment.getJSONArray("praises") != null && comment.getJSONArray("praises").contains("par1"));
        assertTrue(String.valueOf(comment), comment.getJSONArray("praises").contains("par1"));
    }

    @Test
    public void theParentsViewingTimeOfAMicroGuidanceVideoIsStored() throws Exception {
        String url = "http://127.0.0.1:" + mServer.server.getPort() + "/files/g2.mp4";
        // Robolectric's media player is told this URL's media lasts 60000 ms with no preparation
        // delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Wi-Fi is set as the active, connected network before the player starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        mServer.server.store().list("spaceGuidances").add(JSON.parseObject("{\"resourceId\": \"g2\", \"userId\": \"tch1\","
                + " \"userName\": \"李静\", \"title\": \"分数的意义\", \"summary\": \"认识分数单位\", \"fileKey\": \"g2\","
                + " \"fileUrl\": \"" + url + "\", \"updateTime\": 1765900000000}"));
        Activity detail = open("space/guidanceDetail", "notifyId", "g2");
        SpaceTestServer.idleUntil(() -> shows(detail, "认识分数单位"));
        detail.findViewById(R.id.fl_guidanceDetail_videoContainers).performClick();
        ActivityController<GuidanceVideoActivity> video = Robolectric.buildActivity(GuidanceVideoActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        IjkVideoView player = video.get().findViewById(R.id.app_video_view);
        // Waits until the video view reports it is playing.
        SpaceTestServer.idleUntil(player::isPlaying);

        // twelve seconds watched, then five paused by the player's button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500));
        // The same button pauses the video.
        video.get().findViewById(R.id.app_video_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The screen is ended before the store is read; the wait below covers the request that
        // follows.
        video.pause().stop().destroy();
        JSONObject g2 = mServer.server.store().find("spaceGuidances", "resourceId", "g2");
        SpaceTestServer.idleUntil(() -> g2.getJSONObject("durations") != null);
        // 12.5 s of playing is expected as 12, and the 5 s paused add nothing.
        assertEquals(String.valueOf(g2), 12, g2.getJSONObject("durations").getIntValue("par1"));
    }

    @Test
    public void theHeadTeacherLetsAParentJoinTheClassSpace() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // A pending request from par2 to join cls1.
        mServer.server.store().list("spaceApplies").add(JSON.parseObject(
                "{\"spaceId\": \"cls1\", \"userId\": \"par2\", \"attendTime\": \"2024-03-05 10:00:00\"}"));
        Activity applies = open("space/applyManage", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(applies, "张伟"));
        assertTrue(texts(applies), shows(applies, "张伟"));

        // findViewById returns the first agree button, and with one request that is par2's.
        applies.findViewById(R.id.tv_memberManage_agree).performClick();
        SpaceTestServer.idleUntil(() -> mServer.server.store().list("spaceApplies").isEmpty());
        assertTrue(mServer.server.store().list("spaceApplies").isEmpty());
        // Approving removes the request and adds par2 to the class's member list.
        assertTrue(mServer.server.store().object("spaceMembers").getJSONArray("cls1").contains("par2"));
    }

    @Test
    public void theCreatorRemovesAMemberFromTheSpaceTheyManage() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // par2 is made a member of cs1, the school-made space teacher01 created.
        mServer.server.store().object("spaceMembers").put("cs1", JSON.parseArray("[\"par2\"]"));
        Activity page = manageCalligraphyClub("成员管理");
        Activity members = screen(net.fenrezo.space.activity.MemberManageListActivity.class, shadowOf(page).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(members, "张伟"));
        // joining now needs the creator's approval
        members.findViewById(R.id.cb_memberManage_apply).performClick();
        JSONObject cs1 = mServer.server.store().find("spaceCustoms", "spaceId", "cs1");
        SpaceTestServer.idleUntil(() -> cs1.getBooleanValue("needApproval"));
        assertTrue(cs1.getBooleanValue("needApproval"));
        // The disagree button in a member's row removes that member once the alert is confirmed.
        row(members.getWindow().getDecorView(), "张伟").findViewById(R.id.tv_memberManage_disagree).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        SpaceTestServer.idleUntil(() -> mServer.server.store().object("spaceMembers").getJSONArray("cs1").isEmpty()
                && !shows(members, "张伟"));
        assertTrue(mServer.server.store().object("spaceMembers").getJSONArray("cs1").isEmpty());

        // the space's records tell of it
        manageItem(page, "操作记录");
        Activity records = screen(net.fenrezo.space.activity.OperationRecordActivity.class, shadowOf(page).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(records, "张伟被李静移出空间"));
        assertTrue(texts(records), shows(records, "张伟被李静移出空间"));
    }

    @Test
    public void theHeadTeacherSeesTheSpacesSettings() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // The class space's management page, opened by route.
        Activity manage = open("space/manageMain", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(manage, "三年级(2)班"));
        assertTrue(texts(manage), shows(manage, "三年级(2)班"));
        // who may post and comment
        assertTrue(texts(manage), shows(manage, "发帖"));
        assertTrue(texts(manage), shows(manage, "评论"));
    }

    @Test
    public void theHeadTeacherTakesCommentingFromParents() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity manage = open("space/manageMain", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(manage, "三年级(2)班"));
        manage.findViewById(R.id.iv_circle_permission_edit).performClick();
        Activity edit = screen(net.fenrezo.space.activity.PermissionEditActivity.class, shadowOf(manage).getNextStartedActivity());
        // Each child of this layout is one action's row; the loop picks the row labelled 评论.
        ViewGroup acts = edit.findViewById(R.id.ll_permission_edit);
        android.widget.CheckBox parents = null;
        for (int i = 0; i < acts.getChildCount(); i++) {
            if ("评论".equals(((TextView) acts.getChildAt(i).findViewById(R.id.tv_release)).getText().toString())) {
                ViewGroup roles = acts.getChildAt(i).findViewById(R.id.gv_permission_edit_release);
                // The second check box in that row's role grid; the assertion below proves it is
                // the parents' box.
                parents = (android.widget.CheckBox) roles.getChildAt(1);
            }
        }
        assertNotNull(texts(edit), parents);
        assertEquals("家长", parents.getText().toString());
        // setChecked changes only the state, with no click.
        parents.setChecked(false);
        edit.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(edit::isFinishing);
        // The second entry under "space" is the comment action; its actConfig lists roles with the
        // parents second, now "0", and the first still "1".
        JSONObject comment = mServer.server.store().object("spacePermissions").getJSONArray("space").getJSONObject(1);
        assertEquals("0", comment.getJSONArray("actConfig").getJSONObject(1).getString("isChecked"));
        assertEquals("1", comment.getJSONArray("actConfig").getJSONObject(0).getString("isChecked"));
    }

    @Test
    public void aPostWithASensitiveWordIsRefused() throws Exception {
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("周末一起去赌博吧");
        publish.findViewById(R.id.title_right_text).performClick();
        // Any toast ends the wait.
        SpaceTestServer.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);

        // Still only the two seeded posts, and the screen stays open.
        assertEquals(2, mServer.server.store().list("posts").size());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void aVoteIsPublishedAndShowsInTheFeed() throws Exception {
        Activity publish = open("space/postVote", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        ((EditText) publish.findViewById(R.id.et_circle_vote_content)).setText("春游去哪里？");
        // The vote view exposes its option fields as a list; the first two are filled.
        net.fenrezo.space.view.CreateVoteView options = publish.findViewById(R.id.circle_create_vote_container);
        options.etVoteList.get(0).mEditText.setText("植物园");
        options.etVoteList.get(1).mEditText.setText("动物园");
        View post = publish.findViewById(R.id.title_right_text);
        assertTrue(texts(publish), post.isEnabled());
        post.performClick();
        SpaceTestServer.idleUntil(publish::isFinishing);

        JSONObject stored = newestPost();
        assertEquals("春游去哪里？", stored.getString("content"));
        // Options are stored in order, so index 1 is the second option.
        assertEquals("动物园", stored.getJSONArray("votes").getJSONObject(1).getString("content"));
        Activity host = classSpace();
        // Scrolls the vote's row into view so its options are shown.
        scrolledRow(host, "春游去哪里？");
        assertTrue(texts(host), shows(host, "植物园"));
        assertTrue(texts(host), shows(host, "动物园"));
    }

    @Test
    public void anActivityIsPublishedAndShowsInTheFeed() throws Exception {
        Activity publish = open("space/postActivity", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        // the covers the server offers, in the cover pager
        android.support.v4.view.ViewPager covers = publish.findViewById(R.id.vp_post_circle_activity);
        // The cover pager must hold exactly the server's two covers before the form is filled.
        SpaceTestServer.idleUntil(() -> covers.getAdapter() != null && covers.getAdapter().getCount() == 2);
        ((EditText) publish.findViewById(R.id.et_activity_title)).setText("亲子阅读日");
        ((EditText) publish.findViewById(R.id.et_activity_local)).setText("学校图书馆");
        View post = publish.findViewById(R.id.title_right_text);
        assertTrue(texts(publish), post.isEnabled());
        post.performClick();
        SpaceTestServer.idleUntil(publish::isFinishing);

        JSONObject stored = newestPost();
        assertEquals("亲子阅读日", stored.getJSONObject("activity").getString("topic"));
        // The stored picture is the cover's path on the server.
        assertEquals("cover/sports.png", stored.getJSONObject("activity").getString("picture"));
        Activity host = classSpace();
        scrolledRow(host, "亲子阅读日");
        assertTrue(texts(host), shows(host, "学校图书馆"));
        // the card's time is the start the activity was published with
        String start = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date(stored.getLongValue("startTime")));
        // The start must be set, not 0, before its formatted text is looked for.
        assertTrue(stored.getLongValue("startTime") > 0);
        assertTrue(texts(host), shows(host, start));
    }

    /** The cover is taken with the camera while the system ends the screen: made anew, it crops the photo. */
    @Test
    public void aCoverTakenWithTheCameraIsCroppedWhenTheScreenWasMadeAnew() throws Exception {
        // Registered before the screen is built, so the orientation callbacks see its creation.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new net.fenrezo.android.common.base.DeclaredOrientation());
        Activity publish = open("space/postActivity", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        // the device's camera app
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The provider's call answers the app's scan request with the file's own address.
        Robolectric.setupContentProvider(DeviceMedia.class, android.provider.MediaStore.AUTHORITY);
        // the upload button takes taps once the cover pictures have loaded
        SpaceTestServer.idleUntil(() -> publish.findViewById(R.id.iv_upload_banner_post_activity).hasOnClickListeners());
        net.fenrezo.xuelejz.AppJobs.tap(publish.findViewById(R.id.iv_upload_banner_post_activity));
        // The camera entry in the source dialog, found by the start of its text.
        textStarting(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择照相机").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(publish).getNextStartedActivityForResult();
        // The photo is written where EXTRA_OUTPUT points, as a camera app would write it.
        java.io.File photo = new java.io.File(((android.net.Uri) shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // the system ends the screen while the camera is open, and makes it anew for the camera's answer
        ActivityController<?> first = mScreens.remove(mScreens.size() - 1);
        android.os.Bundle state = new android.os.Bundle();
        // State is saved before destroy, as the system does, then given to a new controller for
        // the same intent.
        first.pause().stop().saveInstanceState(state).destroy();
        ActivityController<net.fenrezo.space.activity.CirclePostActivityActivity> again = Robolectric.buildActivity(
                net.fenrezo.space.activity.CirclePostActivityActivity.class, publish.getIntent()).setup(state);
        mScreens.add(again);
        // The camera's answer reaches the recreated screen as RESULT_OK with no data, the photo
        // being at the path handed out.
        shadowOf(again.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again.get()).getNextStartedActivity();
        assertNotNull(crop);
        assertEquals(net.fenrezo.android.media.image.cropimage.CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void theHeadTeacherTopsAndDeletesAPostFromItsMenu() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity host = classSpace();
        JSONObject p1 = mServer.server.store().find("posts", "postId", "p1");

        // Topping asks to confirm, so the alert is confirmed.
        pick(host, "今天的朗读比赛", "置顶", true);
        SpaceTestServer.idleUntil(() -> "1".equals(p1.getString("top")));
        assertEquals("1", p1.getString("top"));

        pick(host, "今天的朗读比赛", "删除", true);
        // Once the store no longer finds p1, 1 of the 2 seeded posts is left.
        SpaceTestServer.idleUntil(() -> mServer.server.store().find("posts", "postId", "p1") == null);
        assertEquals(1, mServer.server.store().list("posts").size());
    }

    @Test
    public void theHeadTeacherMarksAPostAsEssence() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity host = classSpace();
        pick(host, "周末带孩子去了科技馆", "设为精华", true);
        JSONObject p2 = mServer.server.store().find("posts", "postId", "p2");
        // mark "2" is what the store holds after 设为精华.
        SpaceTestServer.idleUntil(() -> "2".equals(p2.getString("mark")));
        assertEquals("2", p2.getString("mark"));
    }

    @Test
    public void theHeadTeacherBansAParentFromTheirPost() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity host = classSpace();
        // The ban opens its own popup, not a confirm alert.
        pick(host, "周末带孩子去了科技馆", "禁言", false);
        // the ban's hours as the server offers them
        SpaceTestServer.idleUntil(() -> {
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup.isShowing() && popup.getContentView().findViewById(R.id.gv_ban) != null;
        });
        View ban = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.GridView hours = ban.findViewById(R.id.gv_ban);
        // Three hour choices; the one at position 1 is picked, which the store shows as "24".
        assertEquals(3, hours.getAdapter().getCount());
        hours.performItemClick(null, 1, 1);
        ban.findViewById(R.id.tv_ban).performClick();
        SpaceTestServer.idleUntil(() -> !mServer.server.store().list("spaceBans").isEmpty());
        JSONObject stored = mServer.server.store().list("spaceBans").getJSONObject(0);
        assertEquals("par1", stored.getString("userId"));
        assertEquals("24", stored.getString("hour"));
        // relationId ties the ban to post p2, the post the parent made.
        assertEquals("p2", stored.getString("relationId"));
    }

    @Test
    public void theParentFollowsAHotSpaceAndFindsItAmongTheFollowedOnes() throws Exception {
        Activity host = spaceTab();
        // "more" under the hot spaces of the space tab's second page
        SpaceTestServer.idleUntil(() -> host.findViewById(R.id.tv_load_more) != null && host.findViewById(R.id.tv_load_more).isShown());
        // Looked up by id again, as the page may add it later.
        host.findViewById(R.id.tv_load_more).performClick();
        Activity hot = screen(net.fenrezo.space.activity.HotSpaceActivity.class,
                shadowOf(host).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(hot, "四年级(1)班"));
        View row = row(hot.getWindow().getDecorView(), "四年级(1)班");
        assertNotNull(texts(hot), row);
        // The status icon in that space's row follows the space.
        row.findViewById(R.id.iv_space_status).performClick();
        SpaceTestServer.idleUntil(() -> mServer.server.store().object("spaceFollows").getJSONArray("par1") != null
                && mServer.server.store().object("spaceFollows").getJSONArray("par1").contains("cls2"));
        assertTrue(String.valueOf(mServer.server.store().object("spaceFollows")),
                mServer.server.store().object("spaceFollows").getJSONArray("par1").contains("cls2"));

        // the own space (the 个人空间 row's route) lists it under the cover's 关注 count
        Activity own = open("space/userDetail", "spaceId", "8:par1", "PARAM_SPACE_USER_ID", "par1");
        // The 关注 label is found by prefix, since its count follows it.
        SpaceTestServer.idleUntil(() -> textStarting(own.getWindow().getDecorView(), "关注") != null);
        textStarting(own.getWindow().getDecorView(), "关注").performClick();
        Activity followed = screen(net.fenrezo.space.activity.FocusOnActivity.class, shadowOf(own).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(followed, "四年级(1)班"));
        assertTrue(texts(followed), shows(followed, "四年级(1)班"));
        assertTrue(texts(followed), shows(followed, "关注（1）"));
        // the class's card on the space tab counts its teachers and students, and offers no joining
        View card = scrolledRow(host, "1 教师 | 3学生");
        assertTrue(!card.findViewById(R.id.tv_do_apply).isShown() && !card.findViewById(R.id.tv_un_enable_apply).isShown());
    }

    @Test
    public void theParentJoinsASpaceTheSchoolMade() throws Exception {
        Activity list = schoolMadeSpaces();
        SpaceTestServer.idleUntil(() -> shows(list, "书法社团"));
        View row = row(list.getWindow().getDecorView(), "书法社团");
        assertNotNull(texts(list), row);
        // The row must show joined and a member count of 1, and the store must list par1 under
        // cs1.
        row.findViewById(R.id.tv_do_apply).performClick();
        SpaceTestServer.idleUntil(() -> shows(list, "已加入") && shows(list, "1 成员"));
        assertTrue(mServer.server.store().object("spaceMembers").getJSONArray("cs1").contains("par1"));
        assertTrue(texts(list), shows(list, "已加入"));
        assertTrue(texts(list), shows(list, "1 成员"));
    }

    /** The space tab's 人人通 page, its 学校自创空间 row tapped: the list of the spaces the schools made. */
    /** The school-made space 书法社团 that teacher01 created, its 管理 menu's item tapped: the space's page. */
    private Activity manageCalligraphyClub(String item) throws Exception {
        Activity list = schoolMadeSpaces();
        SpaceTestServer.idleUntil(() -> shows(list, "书法社团"));
        // rl_space_info opens the space's page; idling lets the start happen.
        row(list.getWindow().getDecorView(), "书法社团").findViewById(R.id.rl_space_info).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity page = screen(net.fenrezo.space.activity.SpaceMemberDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // offered to the space's creator once the space is in (the cover holding it may come with the answer)
        SpaceTestServer.idleUntil(() -> {
            // Looked up on each try, as the cover holding it may be built later.
            TextView offered = page.findViewById(R.id.tv_blue_operation);
            return offered != null && offered.isShown() && "管理".equals(offered.getText().toString());
        });
        manageItem(page, item);
        return page;
    }

    /** The space page's 管理 tapped, then its menu's item. */
    private static void manageItem(Activity page, String item) {
        // Taps 管理 at once, so callers wait for it to show first; the item is matched like the
        // other menus.
        page.findViewById(R.id.tv_blue_operation).performClick();
        android.widget.ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((net.fenrezo.android.common.component.KeyValuePair) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void theCreatorDissolvesTheSpaceTheyMade() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity page = manageCalligraphyClub("空间管理");
        // a school-made space's page is titled 空间 until scrolled (not 个人空间)
        assertEquals("空间", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        // 管理 is blue on the white page (its ripple shows what is under it)
        assertEquals(page.getResources().getColor(R.color.color_4285f4), ((TextView) page.findViewById(R.id.tv_blue_operation)).getCurrentTextColor());
        // the space's page: its members and posts under the banner, 简介： before its text
        assertTrue(page.findViewById(R.id.ll_space_fans_info).getTop() >= page.findViewById(R.id.rl_cover_title).getBottom()
                && page.findViewById(R.id.tv_intro_label).getRight() <= page.findViewById(R.id.tv_intro).getLeft());
        // manageCalligraphyClub has already tapped 空间管理, so the next started intent is that
        // screen's.
        Activity manage = screen(net.fenrezo.space.activity.SpaceManageActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("空间管理", ((TextView) manage.findViewById(R.id.title_text)).getText().toString());
        View dissolve = manage.findViewById(R.id.tv_space_dissolution_action);
        // offered once the space's settings are in
        SpaceTestServer.idleUntil(() -> shows(manage, "书法社团") && dissolve.isShown());
        assertTrue(texts(manage), shows(manage, "书法社团") && dissolve.isShown() && shows(dissolve, "解散空间"));
        // the icon at its size under the bar, the rows right under it
        View icon = manage.findViewById(R.id.iv_space_icon);
        // The icon is square, the change-icon row starts at the head frame's bottom, and the icon
        // ends in the window's top quarter.
        assertTrue(icon.getWidth() == icon.getHeight() && manage.findViewById(R.id.iv_change_icon).getTop() == manage.findViewById(R.id.fl_head_icon).getBottom()
                && icon.getBottom() < manage.getWindow().getDecorView().getHeight() / 4);
        // a school-made space's name has its pen at the row's end, which opens the name and introduction's editor
        View name = manage.findViewById(R.id.tv_space_title_name);
        View pen = manage.findViewById(R.id.iv_edit_space_title);
        assertTrue(pen.isShown() && pen.getHeight() > 0 && pen.getParent() == name.getParent() && pen.getLeft() >= name.getRight());
        pen.performClick();
        assertEquals(net.fenrezo.space.activity.SimpleIntroduceActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        dissolve.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        SpaceTestServer.idleUntil(manage::isFinishing);
        assertTrue(manage.isFinishing());
        // Dissolved, the custom space's record is gone from the store.
        assertEquals(null, mServer.server.store().find("spaceCustoms", "spaceId", "cs1"));
    }

    @Test
    public void theCreatorRenamesTheSpaceTheyMade() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity page = manageCalligraphyClub("空间管理");
        Activity manage = screen(net.fenrezo.space.activity.SpaceManageActivity.class, shadowOf(page).getNextStartedActivity());
        View pen = manage.findViewById(R.id.iv_edit_space_title);
        SpaceTestServer.idleUntil(() -> shows(manage, "书法社团") && pen.isShown());
        net.fenrezo.xuelejz.AppJobs.tap(pen);
        Intent editing = shadowOf(manage).getNextStartedActivity();
        Activity editor = screen(net.fenrezo.space.activity.SimpleIntroduceActivity.class, editing);
        ((EditText) editor.findViewById(R.id.et_title_space)).setText("书法艺术社");
        net.fenrezo.xuelejz.AppJobs.tap(editor.findViewById(R.id.title_right_text));
        SpaceTestServer.idleUntil(editor::isFinishing);
        assertEquals("书法艺术社", mServer.server.store().find("spaceCustoms", "spaceId", "cs1").getString("name"));
        // The editor's result goes back to the settings screen, which then reads the new name; the
        // page behind it must show it too.
        shadowOf(manage).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // the settings and the space's page read it back
        SpaceTestServer.idleUntil(() -> shows(manage, "书法艺术社") && shows(page, "书法艺术社"));
        assertTrue(texts(page), shows(page, "书法艺术社"));
    }

    private Activity schoolMadeSpaces() throws Exception {
        Activity host = spaceTab();
        // the school's rows come after the own and the classes' spaces
        scrolledRow(host, "学校自创空间").findViewById(R.id.rl_space_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the intent the row's tap recorded on the host.
        return screen(net.fenrezo.space.activity.CreateBySelfSpaceListActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theTeacherFiltersTheirMicroGuidancesBySubject() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // Two guidances with different subjects give the filter two choices.
        mServer.server.store().list("spaceGuidances").add(guidance("g3", "两位数乘法", "\"subjectId\": \"2\", \"subjectName\": \"数学\""));
        mServer.server.store().list("spaceGuidances").add(guidance("g4", "古诗朗读", "\"subjectId\": \"1\", \"subjectName\": \"语文\""));
        Activity own = ownSpace("tch1", "微辅导");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) scrolledRow(own, "古诗朗读").getParent();
        // 3 items: the list's head plus the two guidances.
        assertEquals(3, list.getAdapter().getItemCount());
        // the list's head, its 筛选
        scrolledRow(own, "筛选").findViewById(R.id.tv_guidance_filter).performClick();
        Intent filterIntent = shadowOf(own).getNextStartedActivity();
        Activity filter = screen(net.fenrezo.space.activity.GuidanceFilterActivity.class, filterIntent);
        // the subjects of the teacher's guidances are the choices
        scrolledRow(filter, "语文");
        // Only the 数学 box is ticked.
        scrolledRow(filter, "数学").findViewById(R.id.cb_filter_item).performClick();
        filter.findViewById(R.id.title_right_text).performClick();
        shadowOf(own).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // the list holds its head and the one guidance left
        SpaceTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        scrolledRow(own, "两位数乘法");
    }

    @Test
    public void aStudentCollectsAMicroGuidance() throws Exception {
        mServer.stop();
        // Logged in as the student, stored below as stu1.
        mServer = SpaceTestServer.startLoggedIn("student01", "xs2024xm");
        mServer.server.store().list("spaceGuidances").add(guidance("g5", "两位数乘法", "\"summary\": \"竖式计算的步骤\""));
        Activity detail = open("space/guidanceDetail", "notifyId", "g5");
        SpaceTestServer.idleUntil(() -> shows(detail, "竖式计算的步骤"));
        detail.findViewById(R.id.tv_guidanceDetail_collect).performClick();
        // the dialog files it under the first grade and subject, once they came
        android.app.Dialog folder = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        SpaceTestServer.idleUntil(() -> ((TextView) folder.findViewById(R.id.tv_move_grade)).length() > 0);
        folder.findViewById(R.id.tv_move_confirm).performClick();
        JSONObject g5 = mServer.server.store().find("spaceGuidances", "resourceId", "g5");
        SpaceTestServer.idleUntil(() -> g5.getJSONArray("collects") != null && !g5.getJSONArray("collects").isEmpty());
        assertEquals("stu1", g5.getJSONArray("collects").getJSONObject(0).getString("userId"));
        assertEquals("3", g5.getJSONArray("collects").getJSONObject(0).getString("grade"));

        // opened again, the detail counts the collecting
        Activity again = open("space/guidanceDetail", "notifyId", "g5");
        SpaceTestServer.idleUntil(() -> shows(again, "竖式计算的步骤"));
        // The collect button's text becomes the collection count, "1" here.
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_guidanceDetail_collect)).getText().toString());
    }

    @Test
    public void theTeacherSeesWhichStudentsWatchedAMicroGuidance() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // stu1 has watched, with a duration and a view count of 2; the class's other two students
        // have not.
        mServer.server.store().list("spaceGuidances").add(guidance("g6", "两位数乘法", "\"summary\": \"竖式计算的步骤\","
                + " \"seenBy\": [\"stu1\"], \"durations\": {\"stu1\": 75}, \"views\": {\"stu1\": 2}"));
        Activity detail = open("space/guidanceDetail", "notifyId", "g6");
        SpaceTestServer.idleUntil(() -> shows(detail, "竖式计算的步骤"));
        // the 观看 tab, headed by the viewers' count
        tab(detail, R.id.tab_guidanceDetail, "1");
        SpaceTestServer.idleUntil(() -> shows(detail, "已看 1 人") && shows(detail, "王小明"));
        View row = row(detail.getWindow().getDecorView(), "王小明");
        // The row's number is the view count, 2.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_guidanceSee_num)).getText().toString());
        assertTrue(texts(detail), shows(detail, "未看2人"));

        detail.findViewById(R.id.tv_guidanceSee_notSee).performClick();
        Activity notSeen = screen(net.fenrezo.space.activity.GuidanceNotSeeUserListActivity.class, shadowOf(detail).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(notSeen, "未看学生2人"));
        // The not-watched list holds the other two students and not the one who watched.
        assertTrue(texts(notSeen), shows(notSeen, "王小红") && shows(notSeen, "刘洋") && !shows(notSeen, "王小明"));
    }

    /** A guidance of the teacher tch1 with the given title and further fields. */
    private static JSONObject guidance(String id, String title, String fields) {
        // fields is spliced raw after the fixed members, so it must be well-formed JSON members or
        // the parse fails.
        return JSON.parseObject("{\"resourceId\": \"" + id + "\", \"userId\": \"tch1\", \"userName\": \"李静\", \"title\": \""
                + title + "\", \"guidanceType\": \"1\", \"guidanceClass\": \"2\", \"fileKey\": \"\", \"fileUrl\": \"\", \"updateTime\": 1765900000000, " + fields + "}");
    }

    @Test
    public void aTeacherPublishesAMicroGuidanceVideo() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // the own space's 微辅导 tab, its send button
        Activity own = ownSpace("tch1", "微辅导");
        // The own space's send button shows once its tab is in.
        View send = own.findViewById(R.id.iv_member_detail_send);
        SpaceTestServer.idleUntil(send::isShown);
        send.performClick();
        Activity post = screen(net.fenrezo.space.activity.GuidancePostActivity.class, shadowOf(own).getNextStartedActivity());
        // the type lists and the teacher's book come in answers of their own
        SpaceTestServer.idleUntil(() -> ((ViewGroup) post.findViewById(R.id.rv_uploadType)).getChildCount() > 0
                && ((ViewGroup) post.findViewById(R.id.rv_selectType)).getChildCount() > 0
                && ((TextView) post.findViewById(R.id.tv_bookName)).length() > 0);
        ((EditText) post.findViewById(R.id.et_title)).setText("分数的加法");
        ((ViewGroup) post.findViewById(R.id.rv_uploadType)).getChildAt(0).findViewById(R.id.tv_name).performClick();
        // a review lesson, which needs no unit
        ((ViewGroup) post.findViewById(R.id.rv_selectType)).getChildAt(1).findViewById(R.id.tv_name).performClick();
        // the device's video, picked in the picker the video tile opens; it goes up as the post is sent
        java.io.File video = java.io.File.createTempFile("fraction", ".mp4");
        java.nio.file.Files.write(video.toPath(), "分数的加法视频".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.findViewById(R.id.layout_select_video).performClick();
        // peek leaves the picker's start for pickOnDevice to take.
        SpaceTestServer.idleUntil(() -> shadowOf(post).peekNextStartedActivityForResult() != null);
        pickOnDevice(post, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

        post.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(() -> !mServer.server.store().list("spaceGuidances").isEmpty());
        JSONObject stored = mServer.server.store().list("spaceGuidances").getJSONObject(0);
        assertEquals("分数的加法", stored.getString("title"));
        // The upload is fetched back by its stored key and compared, as UTF-8 text, with what was
        // written.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + mServer.server.getPort() + "/files/"
                + stored.getString("fileKey")).openStream()) {
            assertEquals("分数的加法视频", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The teacher edits a micro-guidance of theirs from its row's menu: the filled-in form may be sent as it is. */
    @Test
    public void anEditedMicroGuidanceIsSentAsItIs() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        JSONObject g7 = guidance("g7", "两位数乘法", "\"bookId\": \"bk3\", \"bookName\": \"数学三年级上册\", \"grade\": \"3\"");
        // Set after the helper, which fills these fields empty.
        g7.put("fileKey", "v7");
        g7.put("fileUrl", "v7");
        mServer.server.store().list("spaceGuidances").add(g7);
        // DeclaredOrientation is registered before the screens are built.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new net.fenrezo.android.common.base.DeclaredOrientation());
        Activity own = ownSpace("tch1", "微辅导");
        scrolledRow(own, "两位数乘法").findViewById(R.id.iv_syncTeaching_more).performClick();
        android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        // 编辑, the menu's first item
        menu.performItemClick(null, 0, 0);
        Activity edit = screen(net.fenrezo.space.activity.GuidancePostActivity.class, shadowOf(own).getNextStartedActivity());
        // The type list filling marks the form as loaded.
        SpaceTestServer.idleUntil(() -> ((ViewGroup) edit.findViewById(R.id.rv_selectType)).getChildCount() > 0);
        View send = edit.findViewById(R.id.title_right_text);
        assertTrue(texts(edit), send.isEnabled());
        net.fenrezo.xuelejz.AppJobs.tap(send);
        SpaceTestServer.idleUntil(edit::isFinishing);
        // g7 is the object the store holds, changed in place; an updateTime past the seed shows
        // the server took the edit.
        assertTrue(g7.getLongValue("updateTime") > 1765900000000L);
    }

    @Test
    public void theHeadTeacherSeesAndDeletesAStudyGroup() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // One group with two subgroups, shown as 2个小组.
        mServer.server.store().list("spaceStudyGroups").add(JSON.parseObject("{\"groupId\": \"g1\", \"classId\": \"cls1\","
                + " \"groupName\": \"数学学习小组\", \"groupChilds\": [{\"groupChildId\": \"gc1\", \"groupChildName\": \"第一组\"},"
                + " {\"groupChildId\": \"gc2\", \"groupChildName\": \"第二组\"}]}"));
        Activity page = classMembers("学习小组");
        page.findViewById(R.id.tv_addGroup).performClick();
        Activity groups = screen(net.fenrezo.space.activity.LearnGroupListActivity.class, shadowOf(page).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(groups, "数学学习小组"));
        assertTrue(texts(groups), shows(groups, "2个小组"));

        row(groups.getWindow().getDecorView(), "数学学习小组").findViewById(R.id.iv_more_learn_group).performClick();
        android.widget.ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        // Position 1 in the menu deletes, and the alert confirms it.
        menu.performItemClick(null, 1, 1);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        SpaceTestServer.idleUntil(() -> mServer.server.store().list("spaceStudyGroups").isEmpty());
        assertTrue(mServer.server.store().list("spaceStudyGroups").isEmpty());
    }

    @Test
    public void theHeadTeacherCreatesAStudyGroup() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // a class with no group yet: the members tab's header offers to make the first
        Activity page = classMembers("+ 创建学习小组");
        page.findViewById(R.id.tv_addGroup).performClick();
        Intent addIntent = shadowOf(page).getNextStartedActivity();
        Activity add = screen(net.fenrezo.space.activity.LearnGroupAddActivity.class, addIntent);
        ViewGroup children = add.findViewById(R.id.rv_groups);
        // the first group takes two of the class's students, the second the third
        for (int child = 0; child < 2; child++) {
            // For subgroup 0 only the first two boxes are checked, for subgroup 1 every box in the
            // list.
            children.getChildAt(child).findViewById(R.id.ll_add_group_member).performClick();
            ViewGroup students = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.ll_selectGroup_list);
            for (int i = 0; i < students.getChildCount(); i++) {
                if (child == 1 || i < 2) {
                    ((android.widget.CheckBox) students.getChildAt(i)).setChecked(true);
                }
            }
            ((View) students.getParent()).findViewById(R.id.tv_selectGroup_confirm).performClick();
            // Idling lets the popup close and the row update before the next subgroup.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ((net.fenrezo.android.common.widget.XLActionbarLayout) add.findViewById(R.id.xl_action_bar_title)).getTitleRightTextView().performClick();
        SpaceTestServer.idleUntil(add::isFinishing);
        JSONObject group = mServer.server.store().list("spaceStudyGroups").getJSONObject(0);
        assertEquals("cls1", group.getString("classId"));
        assertEquals(2, group.getJSONArray("groupChilds").size());

        // the class space goes on to the class's groups
        shadowOf(page).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After the result the class page goes on to the group list, built here from its next
        // intent.
        Activity groups = screen(net.fenrezo.space.activity.LearnGroupListActivity.class, shadowOf(page).getNextStartedActivity());
        SpaceTestServer.idleUntil(() -> shows(groups, "李静的小组1"));
        assertTrue(texts(groups), shows(groups, "2个小组"));
    }

    /** The class space cls1's 成员 tab, once its header offers the study groups as offer. */
    private Activity classMembers(String offer) throws Exception {
        Activity page = open("space/userDetail", "spaceId", "cls1");
        tab(page, "成员");
        // offered once the class's group count is in
        SpaceTestServer.idleUntil(() -> page.findViewById(R.id.tv_addGroup) != null && page.findViewById(R.id.tv_addGroup).isShown()
                && offer.equals(((TextView) page.findViewById(R.id.tv_addGroup)).getText().toString()));
        return page;
    }

    /** The space page's tab named title, tapped once the page shows it. */
    private static void tab(Activity page, String title) throws Exception {
        // space_indicator is the space page's tab bar.
        tab(page, R.id.space_indicator, title);
    }

    /** Taps the tab named title of the page's tab bar. */
    private static void tab(Activity page, int bar, String title) throws Exception {
        SpaceTestServer.idleUntil(() -> shows(page.findViewById(bar), title));
        // The bar's first child holds one view per tab; shows matches by containment, so a title
        // such as "1" clicks every tab whose text contains a 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(bar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (shows(tabs.getChildAt(i), title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Idling runs the tab switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's own space, by the route the 个人空间 row of the app center opens, on its tab named title. */
    private Activity ownSpace(String userId, String title) throws Exception {
        // getSpaceId builds the own space's id from the user id.
        Activity page = open("space/userDetail", "spaceId", net.fenrezo.android.common.constant.RouteConstant.getSpaceId(userId),
                "PARAM_SPACE_USER_ID", userId);
        tab(page, title);
        return page;
    }

    @Test
    public void aSpaceResourceIsDownloadedAndDeleted() throws Exception {
        View row = resourceRow();
        // The row's context is the screen it sits on.
        Activity page = (Activity) row.getContext();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.tv_space_resource_download).performClick();
        // The download request screen the tap started.
        Activity request = net.fenrezo.xuelejz.AppJobs.follow(page, net.fenrezo.android.extension.download.DownLoadRequestActivity.class);
        request.findViewById(net.fenrezo.android.extension.R.id.tv_downLoad_windowConfirm).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The request's URI joins the server's address with the file's stored path.
        assertEquals("http://127.0.0.1:" + mServer.server.getPort() + "/files/docs/chengfa.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        row.findViewById(R.id.tv_space_resource_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        // Deleted after confirming, the store holds no resources.
        SpaceTestServer.idleUntil(() -> mServer.server.store().list("spaceResources").isEmpty());
        assertTrue(mServer.server.store().list("spaceResources").isEmpty());
    }

    @Test
    public void aDownloadNamedWithADotKeepsItsExtension() throws Exception {
        View row = resourceRow();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.tv_space_resource_download).performClick();
        Activity request = net.fenrezo.xuelejz.AppJobs.follow((Activity) row.getContext(), net.fenrezo.android.extension.download.DownLoadRequestActivity.class);
        // the user names the file with a dot in it; the document's extension still follows the name
        ((EditText) request.findViewById(net.fenrezo.android.extension.R.id.et_downLoad_windowFileName)).setText("乘法口诀表 v1.2");
        request.findViewById(net.fenrezo.android.extension.R.id.tv_downLoad_windowConfirm).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The title is the typed name plus .pdf: the dot in "v1.2" is not taken as the extension.
        assertEquals("乘法口诀表 v1.2.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }

    @Test
    public void aDownloadedResourceOpensFromTheDownloadCompleteNotice() throws Exception {
        View row = resourceRow();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // as on a device, the storage is where it was when an earlier test loaded the download folder,
        // and the file provider reads its roots there again
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new java.io.File(
                net.fenrezo.android.extension.download.DownLoadRequestActivity.DEFAULT_SAVE_DIR).getParentFile().toPath());
        // Found by field name through reflection, so a change to that name fails here at run time.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.tv_space_resource_download).performClick();
        Activity request = net.fenrezo.xuelejz.AppJobs.follow((Activity) row.getContext(), net.fenrezo.android.extension.download.DownLoadRequestActivity.class);
        request.findViewById(net.fenrezo.android.extension.R.id.tv_downLoad_windowConfirm).performClick();
        // the system's downloader writes the file where it was asked to and tells the app
        android.app.DownloadManager.Request asked = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        // The destination the app asked for, where the file must be for the notice to open it.
        java.io.File file = new java.io.File(shadowOf(asked).getDestination().getPath());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "乘法口诀".getBytes("UTF-8"));
        // The status is set to successful before the broadcast that carries the request's id.
        shadowOf(asked).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(asked).getId()));
        shadowOf(Looper.getMainLooper()).idle();
        // the user taps the download-complete notice: the viewer gets the file by a content address
        // (Android 7.0 on lets no file:// address leave the app) that it may read
        java.util.List<android.app.Notification> notices = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notice is taken as the download's.
        notices.get(notices.size() - 1).contentIntent.send();
        Intent view = net.fenrezo.xuelejz.AppJobs.nextStarted(30000);
        assertEquals("content", view.getData().getScheme());
        // The read grant must be on the intent, or the viewer could not open the content address.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's resolver checks that the address leads to the written file.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals("乘法口诀", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void aSpaceResourceIsPinnedFromItsMenu() throws Exception {
        View row = resourceRow();
        row.findViewById(R.id.tv_space_resource_more).performClick();
        // menuOption throws if no option shows that text.
        menuOption("置顶").performClick();
        JSONObject res1 = mServer.server.store().find("spaceResources", "id", "res1");
        // The pin mark comes with the list's reload, after the server has stored it.
        SpaceTestServer.idleUntil(() -> row(row.getRootView(), "乘法口诀表") != null && row(row.getRootView(), "乘法口诀表")
                .findViewById(R.id.tv_space_resource_align_top).getVisibility() == View.VISIBLE);
        // stickyStatus 1 is the stored pin.
        assertEquals(1, res1.getIntValue("stickyStatus"));
        assertEquals(View.VISIBLE, row(row.getRootView(), "乘法口诀表").findViewById(R.id.tv_space_resource_align_top).getVisibility());
    }

    @Test
    public void aSpaceResourcesDetailShowsItsSharer() throws Exception {
        View row = resourceRow();
        row.findViewById(R.id.tv_space_resource_more).performClick();
        menuOption("查看详情").performClick();
        Activity detail = screen(net.fenrezo.space.activity.ResourceDetailActivity.class,
                shadowOf((Activity) row.getContext()).getNextStartedActivity());
        assertTrue(texts(detail), shows(detail, "乘法口诀表.pdf"));
        assertTrue(texts(detail), shows(detail, "李静"));
        long updated = mServer.server.store().find("spaceResources", "id", "res1").getLongValue("updateTime");
        // The time is formatted in the default zone from the stored updateTime.
        assertTrue(texts(detail), shows(detail, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(updated))));
    }

    @Test
    public void aSpaceResourceIsRenamed() throws Exception {
        View row = resourceRow();
        row.findViewById(R.id.tv_space_resource_more).performClick();
        menuOption("重命名").performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_space_resource_name)).setText("九九乘法表");
        rename.findViewById(R.id.tv_rename_confirm).performClick();
        // The list shows the new name with .pdf, while the store keeps the name without it.
        SpaceTestServer.idleUntil(() -> shows(row.getRootView(), "九九乘法表.pdf"));
        assertEquals("九九乘法表", mServer.server.store().find("spaceResources", "id", "res1").getString("fileName"));
        assertTrue(shows(row.getRootView(), "九九乘法表.pdf"));
    }

    @Test
    public void aSpaceResourceIsMovedToAnotherSubject() throws Exception {
        View row = resourceRow();
        row.findViewById(R.id.tv_space_resource_move).performClick();
        android.app.Dialog move = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView subject = move.findViewById(R.id.tv_move_subject);
        // the subjects the server lists, the resource's own picked
        SpaceTestServer.idleUntil(() -> "数学".equals(subject.getText().toString()));
        subject.performClick();
        android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("语文".equals(((net.fenrezo.android.common.component.KeyValuePair) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(null, i, i);
            }
        }
        assertEquals("语文", subject.getText().toString());
        move.findViewById(R.id.tv_move_confirm).performClick();
        JSONObject res1 = mServer.server.store().find("spaceResources", "id", "res1");
        // The stored subject id changes, while gradeId stays "3".
        SpaceTestServer.idleUntil(() -> "chinese".equals(res1.getString("subjectId")));
        assertEquals("chinese", res1.getString("subjectId"));
        assertEquals("3", res1.getString("gradeId"));
    }

    /** The teacher 李静's own space on its 资源 tab: the stored resource's row, with its operations open. */
    private View resourceRow() throws Exception {
        // Restarts the server as teacher01 itself, so callers need not replace mServer first.
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity page = ownSpace("tch1", "资源");
        View row = scrolledRow(page, "乘法口诀表");
        // The expand button reveals the row's actions used by the tests.
        row.findViewById(R.id.iv_space_resource_expand).performClick();
        return row;
    }

    /** The option showing text in the bottom menu that is open. */
    private static View menuOption(String text) {
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup options = menu.findViewById(R.id.ll_dialog_bottom_menu);
        // Options are the layout's direct children, each a TextView; a missing text fails with
        // that text as the message.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void aTeacherMakesAFamousTeacherSpace() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity host = spaceTab();
        // offered on the space tab's second page to a teacher who has none
        scrolledRow(host, "+ 创建名师空间").findViewById(R.id.tv_space_title_operate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity edit = screen(net.fenrezo.space.activity.FamousTeacherEditActivity.class,
                shadowOf(host).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_famous_teacher_name)).setText("李静数学工作室");
        // pickFrom taps again until the choice list is in.
        pickFrom(edit, R.id.et_famous_teacher_period, "小学");
        pickFrom(edit, R.id.et_famous_teacher_subject, "数学");
        edit.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(() -> !mServer.server.store().list("spaceFamous").isEmpty());

        JSONObject stored = mServer.server.store().list("spaceFamous").getJSONObject(0);
        assertEquals("李静数学工作室", stored.getString("name"));
        // The picked labels are stored by their ids, primary and math.
        assertEquals("primary", stored.getString("periodId"));
        assertEquals("math", stored.getString("subjectId"));

        // the space tab lists it among the own spaces; its page offers to share it
        scrolledRow(host, "李静数学工作室").findViewById(R.id.rl_space_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = net.fenrezo.xuelejz.AppJobs.follow(host, net.fenrezo.space.activity.SpaceMemberDetailActivity.class);
        // The page's more button is its action bar's right image.
        View more = ((net.fenrezo.android.common.widget.XLActionbarLayout) page.findViewById(R.id.actionbar_member_detail)).getTitleRightImageView();
        SpaceTestServer.idleUntil(() -> shows(page, "创建者：李静") && more.isShown());
        assertTrue(texts(page), shows(page, "创建者：李静"));
        more.performClick();
        android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matched by KeyValuePair value, as in the other menus.
            if ("分享空间".equals(((net.fenrezo.android.common.component.KeyValuePair) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(null, i, i);
            }
        }
        assertEquals(net.fenrezo.space.activity.ShareToCircleActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member's page, from their avatar in the feed: not followed yet, it offers to follow, and counts their posts. */
    @Test
    public void aMembersSpaceOpensFromTheirAvatarInTheFeed() throws Exception {
        Activity host = spaceTab();
        scrolledRow(host, "今天的朗读比赛").findViewById(R.id.iv_circle_head).performClick();
        Activity page = net.fenrezo.xuelejz.AppJobs.follow(host, net.fenrezo.space.activity.SpaceMemberDetailActivity.class);
        SpaceTestServer.idleUntil(() -> textStarting(page.getWindow().getDecorView(), "动态") != null);
        View posts = textStarting(page.getWindow().getDecorView(), "动态");
        assertNotNull(texts(page), posts);
        // Non-digits are removed from the label, so only the count is compared.
        assertEquals(texts(page), "1", ((TextView) posts).getText().toString().replaceAll("\\D", ""));
        assertTrue(texts(page), page.findViewById(R.id.view_attention).isShown());
    }

    /** A teacher's 空间 tab: its 名师 tab is the school's teachers' circle, with their posts. */
    @Test
    public void aTeacherReadsTheSchoolsTeachersCircleOnTheSpaceTab() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // A post in the school's teachers' space, "3:sch1".
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"tp1\", \"spaceId\": \"3:sch1\","
                + " \"userId\": \"tch2\", \"content\": \"下周教研课安排\", \"createTime\": \"1709600400000\"}"));
        Activity host = spaceTab();
        SpaceTestServer.idleUntil(() -> textStarting(host.getWindow().getDecorView(), "名师") != null);
        View tab = textStarting(host.getWindow().getDecorView(), "名师");
        // Climbs from the label to the tab view, the one whose grandparent is the horizontal
        // scroll view of tabs.
        while (!(tab.getParent().getParent() instanceof android.widget.HorizontalScrollView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        assertNotNull(texts(host), scrolledRow(host, "下周教研课安排"));
    }

    /** 空间管理's icon: a picture picked and cropped becomes the class space's icon on its page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHeadTeacherGivesTheClassSpaceANewIcon() throws Exception {
        // Native graphics mode draws real pixels, which blue() reads.
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        // Puts a picture on the device for the picker, using the avatar tests' helper.
        net.fenrezo.xuelets.app.user.AvatarJobTest.devicePicture();
        Activity manage = open("space/manageMain", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(manage, "三年级(2)班"));
        assertEquals("更换图标", ((TextView) manage.findViewById(R.id.iv_change_icon)).getText().toString());
        manage.findViewById(R.id.iv_change_icon).performClick();
        // pickAndCrop completes the picker and cropper started from the management page.
        net.fenrezo.xuelets.app.user.AvatarJobTest.pickAndCrop(manage);
        SpaceTestServer.idleUntil(() -> mServer.server.store().object("spaceIcons").getString("cls1") != null);

        // the device's picture is blue: the page's icon shows it
        Activity page = classSpace();
        // its head (with the icon) is built once the space's answer is in
        SpaceTestServer.idleUntil(() -> page.findViewById(R.id.iv_space_head) != null && blue(page.findViewById(R.id.iv_space_head)));
        // and the space tab's list of the teacher's spaces (only this space has an icon)
        Activity host = spaceTab();
        java.util.List<View> listed = new java.util.ArrayList<>();
        // Advanced once per poll, so each list is scrolled to a new row on every try.
        int[] position = {0};
        SpaceTestServer.idleUntil(() -> {
            scrollTo(host.getWindow().getDecorView(), position[0]++);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            listed.clear();
            collect(host.getWindow().getDecorView(), R.id.iv_space_info_photo, listed);
            // Any blue photo among the listed rows ends the wait.
            return listed.stream().anyMatch(photo -> blue((android.widget.ImageView) photo));
        });
    }

    /** Whether the image view's picture is blue at its middle. */
    private static boolean blue(android.widget.ImageView view) {
        android.graphics.drawable.Drawable picture = view.getDrawable();
        // A view with no picture or no size counts as not blue; otherwise it is drawn into a
        // bitmap of its own size.
        if (picture == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        int middle = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // The middle pixel must have blue above 200 and red and green below 60; a pixel of (20,
        // 30, 230) passes.
        return android.graphics.Color.blue(middle) > 200 && android.graphics.Color.red(middle) < 60 && android.graphics.Color.green(middle) < 60;
    }

    /**
     * Opens a field's drop-down list (once the server's choices are in) and picks the row showing
     * text. A tap before the answer opens nothing, and the screen takes a field's taps at most one
     * each half second of the clock, which stands still under the test: the test taps again as a
     * user would, a moment later.
     */
    private static void pickFrom(Activity screen, int field, String text) throws Exception {
        SpaceTestServer.idleUntil(() -> {
            // 600 ms moves past the half-second tap guard before each tap.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            screen.findViewById(field).performClick();
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView() instanceof android.widget.ListView
                    && hasRow((android.widget.ListView) popup.getContentView(), text);
        });
        android.widget.ListView list = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the popup's views, so rows not
            // laid out still match.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        // The field must show the chosen text afterwards.
        assertEquals(text, ((TextView) screen.findViewById(field)).getText().toString());
    }

    private static boolean hasRow(android.widget.ListView list, String text) {
        // Builds each adapter row anew to read its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Opens the item menu of the feed row showing text, picks the option and confirms it if asked. */
    private static void pick(Activity host, String text, String option, boolean confirm) throws Exception {
        View more = scrolledRow(host, text).findViewById(R.id.iv_dot_more);
        // the row's ⋯ has room to be tapped
        assertTrue(more.isShown() && more.getWidth() > 0 && more.getHeight() > 0);
        more.performClick();
        android.widget.ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (option.equals(((net.fenrezo.android.common.component.KeyValuePair) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(null, i, i);
            }
        }
        // Only options that ask first get the alert's positive button tapped.
        if (confirm) {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.android_alert_positive_btn).performClick();
        }
    }

    /** The list row showing text, once the server's rows are in, as the user scrolls down to it. */
    private static View scrolledRow(Activity host, String text) throws Exception {
        // Grows by one on each poll; scrollTo wraps it round each list's item count.
        int[] position = {0};
        SpaceTestServer.idleUntil(() -> {
            scrollTo(host.getWindow().getDecorView(), position[0]++);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(host.getWindow().getDecorView(), text) != null;
        });
        // Looked up again after the wait, since the lambda gives back only a flag.
        View row = row(host.getWindow().getDecorView(), text);
        assertNotNull(texts(host), row);
        return row;
    }

    /** Scrolls each list under view to its row at position (counted round its rows again and again). */
    private static void scrollTo(View view, int position) {
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            // Wrapped by the item count, at least 1 so an empty list gives position 0 rather than
            // a division by zero; poll 7 on a 5-row list scrolls to row 2.
            list.scrollToPosition(position % Math.max(1, list.getAdapter().getItemCount()));
        }
        // Every nested list is scrolled to the same position.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollTo(((ViewGroup) view).getChildAt(i), position);
        }
    }

    /** The shown text view whose text starts with prefix, or null. */
    private static View textStarting(View view, String prefix) {
        // Depth first, so the first match in tree order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textStarting(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The feed's row (a child of the list) that shows text. */
    private static View row(View view, String text) {
        // Only direct children of a RecyclerView count as rows; the search still goes on into
        // children, so a nested list's row can be found.
        if (view instanceof android.support.v7.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private JSONObject newestPost() {
        JSONArray posts = mServer.server.store().list("posts");
        // More than two posts, so the newest is not one of the two seeded.
        assertTrue(posts.size() > 2);
        // Posts are appended, so the last is the newest.
        return posts.getJSONObject(posts.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String route, String... params) throws Exception {
        Activity host = screen(Activity.class);
        XLRouterCreator builder = XLRouteHelper.want(route);
        // params are name, value pairs; an odd last one is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.param(params[i], params[i + 1]);
        }
        // go must report that it started the route's screen.
        assertTrue(builder.go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        // The class comes from the intent, so the cast to T is unchecked; a caller expecting
        // another class fails with a ClassCastException at its assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = screen(cls, intent);
        // Idling runs what the screen posts while it is created.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** The texts the screen shows, for a failure's message. */
    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Each shown non-empty text in brackets, in tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Package-visible so other tests in this package can use it.
     */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Containment, not equality: shows(view, "1") is true for a view showing "1人".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
