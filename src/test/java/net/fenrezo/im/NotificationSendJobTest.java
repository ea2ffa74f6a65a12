/*
 * Drives a teacher's notice sending under Robolectric against a per-test server and checks what
 * the store holds afterwards. Both tests pick a class with toFirstClass and a picture with
 * pickPicture; the first also types text and records audio with record, the second starts from a
 * forwarded notice that already carries a voice. Publishing starts an upload screen for a result;
 * the test builds it, waits for it to finish, then hands its result back to the send screen, which
 * must then finish. The newest sentNotices entry gives the messageId whose inbox copy is checked
 * for voices and resources.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.MediaPickJobTest;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.activity.NotificationManageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.StandInServer;

/** (T) A teacher sends a notice to a class from the message centre's menu: class, text, a recording and a picture (uploaded), publish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class NotificationSendJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void noticeToAClassReachesTheServer() throws Exception {
        // Logs in as the teacher; the round button's menu item opens the send screen.
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity send = AppJobs.follow(centre, NotificationSendActivity.class);
        // The title's right text acts as the publish button; it is checked to be enabled once
        // content is in.
        View publish = send.findViewById(R.id.title_right_text);

        toFirstClass(send);

        ((EditText) send.findViewById(R.id.et_notify_content)).setText("明天上午家长会");
        // The recorded file is kept so its bytes can be compared with what the server serves.
        File clip = record(send);
        pickPicture(send, send.findViewById(R.id.tv_add_attachment));
        assertTrue(publish.isEnabled());
        // Counted just before publishing, so exactly one new entry is expected.
        final int before = server.store().list("sentNotices").size();
        publish.performClick();
        // the recording and the picture go up first, in the upload screen
        ShadowActivity.IntentForResult uploading = shadowOf(send).getNextStartedActivityForResult();
        SimpleUploadActivity upload = Robolectric.buildActivity(SimpleUploadActivity.class, uploading.intent).setup().get();
        ImTestEnv.waitUntil(upload::isFinishing);
        // The second list's first key is used as the recording and the first list's as the
        // picture; the byte comparison below confirms the recording.
        String key = SimpleUploadActivity.getSecondList(shadowOf(upload).getResultIntent()).get(0).getFileKey();
        String pictureKey = SimpleUploadActivity.getFirstList(shadowOf(upload).getResultIntent()).get(0).getFileKey();
        // Fetches the uploaded clip back from the server's /files/ path and compares it byte for
        // byte with the local file.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/files/" + key).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
        // Robolectric does not return results on its own, so the upload result is handed to the
        // send screen here; the wait below shows publishing goes on only then.
        shadowOf(send).receiveResult(uploading.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        ImTestEnv.waitUntil(send::isFinishing);
        assertEquals(before + 1, server.store().list("sentNotices").size());
        // The newest entry is taken as the one just sent.
        JSONObject sent = (JSONObject) server.store().list("sentNotices").get(server.store().list("sentNotices").size() - 1);
        assertEquals("明天上午家长会", sent.getString("messageContent"));
        // cls1 is the class toFirstClass picked.
        assertEquals("cls1", sent.getJSONArray("classIds").getString(0));
        // the class's parents get it with the recording as its voice and the picture among its resources
        JSONObject received = server.store().find("messages", "messageId", sent.getString("messageId"));
        assertTrue(received.getJSONArray("voices").toJSONString().contains(key));
        assertTrue(received.getJSONArray("resources").toJSONString().contains(pictureKey));
        // The recording must not also appear among the resources.
        assertFalse(received.getJSONArray("resources").toJSONString().contains(key));
    }

    @Test
    public void aForwardedNoticeKeepsItsVoiceBesideAnAddedPicture() throws Exception {
        // the teacher's sent notice carries a voice, as an upload stores it
        for (JSONObject copy : server.store().findAll("messages", "messageId", "1001")) {
            // Every stored copy gets the voice, so the forwarded notice starts with it.
            copy.put("voices", JSON.parseArray("[{fileKey: 'voice1001', fileExtension: 'amr', fileName: 'voice1001.amr', fileType: '5', totalTime: '3000'}]"));
        }
        // the message centre's sent-notices icon, the notice's row, its menu's 转发学生或家长
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        AppJobs.tap(centre.findViewById(R.id.title_right_image));
        NotificationManageActivity manage = AppJobs.follow(centre, NotificationManageActivity.class);
        final RecyclerView list = ((XLRecyclerView) manage.findViewById(R.id.xlRv_notification_list)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        // Laid out by hand as in the list test, so the rows are children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last child holding a summary view is taken as the notice row.
            row = list.getChildAt(i).findViewById(R.id.tv_notification_summary) != null ? list.getChildAt(i) : row;
        }
        row.performClick();
        NotificationDetailV2Activity notice = AppJobs.follow(manage, NotificationDetailV2Activity.class);
        ImTestEnv.waitUntil(() -> notice.findViewById(R.id.title_right_image).isShown());
        AppJobs.tap(notice.findViewById(R.id.title_right_image));
        // The popup comes from the title icon; waits until it exists and shows the forward item.
        ImTestEnv.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && ImTestEnv.shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发学生或家长") != null);
        View forward = ImTestEnv.shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发学生或家长");
        // The matched text view may have no listener; climbs to the nearest ancestor that has one.
        while (!forward.hasOnClickListeners()) {
            forward = (View) forward.getParent();
        }
        AppJobs.tap(forward);
        NotificationSendActivity send = AppJobs.follow(notice, NotificationSendActivity.class);

        // a class and a picture added; only the picture goes up, the voice is on the server already
        toFirstClass(send);
        pickPicture(send, send.findViewById(R.id.tv_add_attachment));
        final int before = server.store().list("sentNotices").size();
        AppJobs.tap(send.findViewById(R.id.title_right_text));
        ShadowActivity.IntentForResult uploading = shadowOf(send).getNextStartedActivityForResult();
        SimpleUploadActivity upload = Robolectric.buildActivity(SimpleUploadActivity.class, uploading.intent).setup().get();
        ImTestEnv.waitUntil(upload::isFinishing);
        // Only a picture key is read here, as no recording was made.
        String pictureKey = SimpleUploadActivity.getFirstList(shadowOf(upload).getResultIntent()).get(0).getFileKey();
        shadowOf(send).receiveResult(uploading.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        ImTestEnv.waitUntil(send::isFinishing);
        assertEquals(before + 1, server.store().list("sentNotices").size());
        JSONObject sent = (JSONObject) server.store().list("sentNotices").get(server.store().list("sentNotices").size() - 1);
        JSONObject received = server.store().find("messages", "messageId", sent.getString("messageId"));
        // voice1001, stored before forwarding, must still be among the received voices beside the
        // new picture.
        assertTrue(received.getJSONArray("voices").toJSONString().contains("voice1001"));
        assertTrue(received.getJSONArray("resources").toJSONString().contains(pictureKey));
    }

    /** The screen's add button (here 添加附件) tapped: the picker's first device picture checked (the first cell takes a new one), 完成. */
    public static void pickPicture(Activity send, View add) throws Exception {
        // A new temporary directory on each call, so repeated calls do not collide.
        File picture = new File(Files.createTempDirectory("DCIM").toFile(), "board.png");
        // Writes the embedded bytes as the device's picture file.
        Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // A one-row cursor with id, path, modified date and bucket name columns, pointing at that
        // file.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        rows.addRow(new Object[]{"1", picture.getPath(), 1000L, "Camera"});
        // Cleared first so rows from an earlier test do not show; keyed by the external images
        // URI.
        MediaPickJobTest.DeviceMedia.rows.clear();
        MediaPickJobTest.DeviceMedia.rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        // Registers DeviceMedia under the media authority, so queries on that authority reach
        // these rows.
        Robolectric.setupContentProvider(MediaPickJobTest.DeviceMedia.class, MediaStore.AUTHORITY);
        // Camera and storage are granted up front so the permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppJobs.tap(add);
        XLResourceSelectActivity picker = AppJobs.follow(send, XLResourceSelectActivity.class);
        final RecyclerView[] pictures = new RecyclerView[1];
        ImTestEnv.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
                if (page instanceof ImageSelectFragment && page.getView() != null) {
                    pictures[0] = page.getView().findViewById(net.fenrezo.android.media.R.id.rv_list_resource_select);
                }
            }
            // Waits for position 1, where the one device picture sits behind the take-a-new-one
            // cell.
            return pictures[0] != null && pictures[0].findViewHolderForAdapterPosition(1) != null;
        });
        // Ticks the cell's check box rather than clicking the cell itself.
        pictures[0].findViewHolderForAdapterPosition(1).itemView.findViewById(net.fenrezo.android.media.R.id.iv_resource_select_check).performClick();
        picker.findViewById(net.fenrezo.android.media.R.id.title_right_text).performClick();
        // 完成 must finish the picker at once.
        assertTrue(picker.isFinishing());
        // Feeds the picker's result back to the send screen by hand, with the picker's own Intent
        // as the request.
        shadowOf(send).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The target menu's "选择班级" opens the class picker: its first class picked. */
    public static void toFirstClass(NotificationSendActivity send) throws Exception {
        send.findViewById(R.id.tv_select_target).performClick();
        ImTestEnv.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        // The class option sits at position 1 of the popup list, passed also as its id, with no
        // item view given.
        options.performItemClick(null, 1, 1);
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(NotificationSendTargetActivity.class.getName(), pick.getComponent().getClassName());
        NotificationSendTargetActivity target = Robolectric.buildActivity(NotificationSendTargetActivity.class, pick).setup().get();
        final View[] list = new View[1];
        // Searches the target screen's whole tree for the first list with data, then waits until
        // its first data row is laid out.
        ImTestEnv.waitUntil(() -> (list[0] = filledList(target.getWindow().getDecorView())) != null
                && firstRow((RecyclerView) list[0]) != null);
        firstRow((RecyclerView) list[0]).performClick();
        // Confirms the choice with the title's right text.
        target.findViewById(R.id.title_right_text).performClick();
    }

    /** The notice's record button: a second of speech recorded and handed back; the clip. */
    private static File record(NotificationSendActivity send) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        send.findViewById(R.id.ib_record).performClick();
        ShadowActivity.IntentForResult recording = shadowOf(send).getNextStartedActivityForResult();
        final RecordAudioActivity screen = Robolectric.buildActivity(RecordAudioActivity.class, recording.intent).setup().get();
        // nothing recorded yet: 上传 does nothing
        screen.findViewById(R.id.upload).performClick();
        assertFalse(screen.isFinishing());
        // The first tap starts recording; the time view turning visible shows it began.
        screen.findViewById(R.id.btn).performClick();
        ImTestEnv.waitUntil(() -> screen.findViewById(R.id.time).getVisibility() == View.VISIBLE);
        // A second of speech, on the wall clock the recorder measures and on the looper's clock
        // that the screen's double-tap guard reads.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The second tap stops recording; the wait below is for the action view holding 上传.
        screen.findViewById(R.id.btn).performClick();
        ImTestEnv.waitUntil(() -> screen.findViewById(R.id.action_view).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.upload).performClick();
        assertTrue(screen.isFinishing());
        // The duration extra must be at least 1000 ms; the default 0 fails the check if the extra
        // is missing.
        assertTrue(shadowOf(screen).getResultIntent().getLongExtra(RecordAudioActivity.ARG_TIME, 0) >= 1000);
        shadowOf(send).receiveResult(recording.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        File clip = new File(shadowOf(screen).getResultIntent().getStringExtra(RecordAudioActivity.ARG_PATH));
        // The clip file must not be empty.
        assertTrue(clip.length() > 0);
        return clip;
    }

    /** The laid-out view of the list's first data row, or null. */
    private static View firstRow(RecyclerView list) {
        // The first data row sits at the header count, e.g. 1 behind one header; null when not
        // laid out, so callers can wait on it.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount());
        return row == null ? null : row.itemView;
    }

    /** The first list in the tree that has rows. */
    private static View filledList(View view) {
        // Only a list with a BaseQuickAdapter holding data counts; an empty list is passed over
        // and its children are searched in turn.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter) ((RecyclerView) view).getAdapter()).getData().isEmpty()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = filledList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null while no list has data, which keeps the caller's wait going.
        return null;
    }
}
