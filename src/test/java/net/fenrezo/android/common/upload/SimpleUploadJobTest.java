/*
 * Goes through the whole notice flow as a teacher: message centre, new notice, class, text,
 * attachment picker, video, send, upload screen, and the server's stored message. The video is
 * written byte by byte to a temp file. The picker reaches it through MediaPickJobTest.DeviceMedia,
 * registered as the MediaStore provider, with camera and storage permissions granted and Wi-Fi as
 * the active network. Each screen is built with Robolectric from the intent the previous one
 * started. Results are passed back by hand with receiveResult, because Robolectric does not
 * deliver them between activities. The uploaded key is checked twice: the server's file at that
 * key must equal the written bytes, and the sent notice's resources must name it.
 */
package net.fenrezo.android.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.compress.serv.SingleVideoCompressService;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.MediaPickJobTest;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.NotificationSendJobTest;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * Upload attachments: a notice's picked video goes up in the upload screen (SimpleUploadActivity)
 * before the notice is sent (a notice's recording goes up this way in NotificationSendJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SimpleUploadJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // Waits for outstanding answers before the property is cleared and the server stops.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    /**
     * A teacher's new notice with a video over 10 MB from the 添加附件 picker's 视频 tab: the
     * video can't be compressed here, so it goes up in blocks (block/init, ExistBlocks, bput,
     * mkfile), comes out whole, and the notice carries its key.
     */
    @Test
    public void bigVideoOfANoticeGoesUpInBlocksAndIsJoinedWhole() throws Exception {
        // 11 × 1024 × 1024 + 123 = 11534459 bytes: above 10 MB and not a multiple of 1024.
        byte[] content = new byte[11 * 1024 * 1024 + 123];
        for (int i = 0; i < content.length; i++) {
            // For example, byte 0 is 0, byte 1 is 31, and byte 4096 is (126976 + 1) as a byte,
            // which is 1. So the pattern shifts by one at each 4096-byte boundary.
            content[i] = (byte) (i * 31 + i / 4096);
        }
        // The picker sees this file only through the MediaStore row below.
        File video = new File(Files.createTempDirectory("DCIM").toFile(), "lesson.mp4");
        Files.write(video.toPath(), content);
        // the device's MediaStore holds the video; on Wi-Fi the picker asks nothing before an upload
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        rows.addRow(new Object[]{"1", video.getPath(), 1000L, "Camera"});
        // DeviceMedia's rows are static, so rows left by other tests are cleared first.
        MediaPickJobTest.DeviceMedia.rows.clear();
        MediaPickJobTest.DeviceMedia.rows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows);
        // Registers DeviceMedia under the MediaStore authority, so the picker's queries return
        // these rows.
        Robolectric.setupContentProvider(MediaPickJobTest.DeviceMedia.class, MediaStore.AUTHORITY);
        // Granted up front so the picker asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the video compressor service answers a bind, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SingleVideoCompressService.class),
                Robolectric.setupService(SingleVideoCompressService.class).onBind(null));

        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity send = AppJobs.follow(centre, NotificationSendActivity.class);
        NotificationSendJobTest.toFirstClass(send);
        ((EditText) send.findViewById(net.fenrezo.im.R.id.et_notify_content)).setText("公开课录像");
        // 添加附件, the picker's 视频 tab, the video's check mark (the first cell takes a new one), 完成
        send.findViewById(net.fenrezo.im.R.id.tv_add_attachment).performClick();
        XLResourceSelectActivity picker = AppJobs.follow(send, XLResourceSelectActivity.class);
        View videoTab = ImTestEnv.shownText(picker.getWindow().getDecorView(), "视频");
        // The tab's text may sit inside a clickable parent, so the loop climbs to the first
        // clickable ancestor and taps that.
        while (!videoTab.isClickable()) {
            videoTab = (View) videoTab.getParent();
        }
        videoTab.performClick();
        final RecyclerView[] videos = new RecyclerView[1];
        // The video list belongs to a fragment created after the tab switch. Each check idles the
        // looper for 50 ms and looks for that list with a holder at position 1, the video's cell.
        ImTestEnv.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
                if (page instanceof VideoSelectFragment && page.getView() != null) {
                    videos[0] = page.getView().findViewById(R.id.rv_list_resource_select);
                }
            }
            return videos[0] != null && videos[0].isShown() && videos[0].findViewHolderForAdapterPosition(1) != null;
        });
        videos[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_resource_select_check).performClick();
        // The title's right text ends the picking, and the picker should finish with its result.
        picker.findViewById(R.id.title_right_text).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the send screen directly, as Robolectric does not pass
        // it on.
        shadowOf(send).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Sending with an attachment starts the upload screen for a result before the notice goes
        // out.
        send.findViewById(net.fenrezo.im.R.id.title_right_text).performClick();
        ShadowActivity.IntentForResult uploading = shadowOf(send).getNextStartedActivityForResult();
        SimpleUploadActivity upload = Robolectric.buildActivity(SimpleUploadActivity.class, uploading.intent).setup().get();
        // The upload screen is expected to finish once the file is up.
        ImTestEnv.waitUntil(upload::isFinishing);
        // getFirstList reads the uploaded files from the result; the first one is the video.
        String key = SimpleUploadActivity.getFirstList(shadowOf(upload).getResultIntent()).get(0).getFileKey();
        // Fetches the joined file by its key from the server's /files/ path and compares every
        // byte.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/files/" + key).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
        // Hands the upload result back so the send screen can finish sending the notice.
        shadowOf(send).receiveResult(uploading.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        ImTestEnv.waitUntil(send::isFinishing);
        List<Object> sent = server.store().list("sentNotices");
        // Finds the stored message by the id of the last sent notice; its resources must contain
        // the key.
        JSONObject received = server.store().find("messages", "messageId", ((JSONObject) sent.get(sent.size() - 1)).getString("messageId"));
        assertTrue(received.getJSONArray("resources").toJSONString().contains(key));
    }
}
