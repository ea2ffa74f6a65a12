/*
 * Runs the whole picture-sharing path under Robolectric with native graphics, against a
 * MediaTestServer started for each test. The test writes a PNG into the server's files, posts it
 * on the space tab and delivers an IM text from tch1 so that a recent chat exists. It then opens
 * the picture, long-presses it and chooses 发送给朋友. Each screen launch is caught as a started Intent
 * on the previous screen's shadow and built by hand: preview, share screen, send confirmation.
 * Success is an ImageMessage as the last item of the tch1 conversation's history.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.image.ZoomImageView;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.im.activity.RYShareActivity;
import net.fenrezo.im.activity.SendImagePopActivity;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Sending a picture to a recent chat: a class-space post's picture opened from the 空间 tab, held
 * down, its menu's 发送给朋友: the chats are listed, one is picked and the picture goes to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class ImageShareJobTest {

    /**
     * Started per test; server.server and server.origin reach its store and its base address.
     */
    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageIsSentToThePickedChat() throws Exception {
        // The same relative path is used below as the fileKey and in the URL.
        File file = new File(server.server.store().filesDir(), "photos/class.png");
        file.getParentFile().mkdirs();
        // An 80x60 solid blue bitmap, written as PNG; the quality 100 is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // true asks for an ordered map, so the keys keep their insertion order.
        JSONObject picture = new JSONObject(true);
        picture.put("fileKey", "photos/class.png");
        picture.put("fileName", "class.png");
        picture.put("fileType", "6");
        picture.put("url", server.origin + "/files/photos/class.png");
        JSONArray pictures = new JSONArray();
        pictures.add(picture);
        // The post is titled 班级合影 and carries this one picture.
        MainActivity main = server.spaceTabWithPost("1", "班级合影", pictures);
        // the teacher's message, over the IM the main screen connected
        MediaTestServer.waitUntil(() -> "par1".equals(RongIM.getInstance().getCurrentUserId()));
        Message hello = Message.obtain("tch1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("请查看今天的作业"));
        hello.setSenderUserId("tch1");
        // Gives the share screen a recent private chat with tch1 to list.
        RongIMClient.deliver(hello);

        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "班级合影");
        // Climbs from the title's view through its parents until the container also holds a shown
        // picture view.
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        MediaTestServer.shown(post, CircleResourceView.class).performClick();
        SpaceImagePreviewActivity preview = AppJobs.follow(main, SpaceImagePreviewActivity.class);
        final ZoomImageView[] image = new ZoomImageView[1];
        MediaTestServer.waitUntil(() -> {
            // Advances the looper 50 ms on each try so the picture's loading can progress on the
            // looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            image[0] = (ZoomImageView) MediaTestServer.shown(preview.getWindow().getDecorView(), ZoomImageView.class);
            // Waits not only for the zoom view to exist but for TRUE under its raw-data-state tag
            // id.
            return image[0] != null && Boolean.TRUE.equals(image[0].getTag(net.fenrezo.android.media.R.id.media_zoom_image_raw_data_state));
        });
        // held down: the picture's menu; sending saves the picture to the gallery first (storage
        // allowed; the gallery decodes it with native graphics)
        shadowOf(preview.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long down = SystemClock.uptimeMillis();
        image[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, image[0].getWidth() / 2f, image[0].getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The menu item is found by its text in the latest dialog's decor view.
        ImTestEnv.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送给朋友").performClick();
        MediaTestServer.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);

        Intent started = shadowOf(preview).getNextStartedActivity();
        assertEquals(RYShareActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume; recreate then destroys and rebuilds the activity
        // the way a configuration change does.
        ActivityController<RYShareActivity> shareScreen = Robolectric.buildActivity(RYShareActivity.class, started).setup();
        // A configuration change (a new font size, say) makes the screen anew: the picture stays for it.
        shareScreen.recreate();
        // RYShareActivity.mUrl is a static, so it outlives the recreate; it must still name an
        // existing file.
        assertTrue(new File(RYShareActivity.mUrl).exists());
        final RYShareActivity share = shareScreen.get();
        final RecyclerView list = ((XLRecyclerView) share.findViewById(R.id.xrc_chat_share)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        BaseQuickAdapter chats = (BaseQuickAdapter) list.getAdapter();
        // Index of the tch1 chat; the last match wins, and it stays -1 if none.
        int tch1 = -1;
        for (int i = 0; i < chats.getData().size(); i++) {
            tch1 = "tch1".equals(((net.fenrezo.im.model.message.MessageList) chats.getData().get(i)).getMessageId()) ? i : tch1;
        }
        // Adapter position is data index plus header count, e.g. index 0 behind one header is 1.
        final int row = tch1 + chats.getHeaderLayoutCount();
        ImTestEnv.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ImTestEnv.waitUntil(() -> shadowOf(share).peekNextStartedActivity() != null);

        Intent pop = shadowOf(share).getNextStartedActivity();
        assertEquals(SendImagePopActivity.class.getName(), pop.getComponent().getClassName());
        SendImagePopActivity send = Robolectric.buildActivity(SendImagePopActivity.class, pop).setup().get();
        // Confirms the send on the pop-up screen.
        send.findViewById(R.id.tv_sendUser_ok).performClick();
        ImTestEnv.waitUntil(() -> {
            List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "tch1");
            // Only the newest history entry is checked; the earlier text message sits before it.
            return history.get(history.size() - 1).getContent() instanceof ImageMessage;
        });
        // Leaving the share screen clears the image it was opened with (a static the contacts read).
        shareScreen.pause().stop().destroy();
    }
}
