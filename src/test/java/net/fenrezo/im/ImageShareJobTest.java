package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.RYShareActivity;
import net.fenrezo.im.activity.SendImagePopActivity;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServer;

/** Sending an image to a recent chat: the chats are listed, one is picked and the image goes to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ImageShareJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void imageIsSentToThePickedChat() throws Exception {
        XLRongYunHelper.initRongYun(RuntimeEnvironment.getApplication());
        Message hello = Message.obtain("tch1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("请查看今天的作业"));
        hello.setSenderUserId("tch1");
        RongIMClient.deliver(hello);
        File image = File.createTempFile("share", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("space/shareImage").param("IMAGE_URL", image.getPath()).go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RYShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RYShareActivity> shareScreen = Robolectric.buildActivity(RYShareActivity.class, started).setup();
        final RYShareActivity share = shareScreen.get();
        final RecyclerView list = ((XLRecyclerView) share.findViewById(R.id.xrc_chat_share)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        BaseQuickAdapter chats = (BaseQuickAdapter) list.getAdapter();
        int tch1 = -1;
        for (int i = 0; i < chats.getData().size(); i++) {
            tch1 = "tch1".equals(((net.fenrezo.im.model.message.MessageList) chats.getData().get(i)).getMessageId()) ? i : tch1;
        }
        final int row = tch1 + chats.getHeaderLayoutCount();
        ImTestEnv.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ImTestEnv.waitUntil(() -> shadowOf(share).peekNextStartedActivity() != null);

        Intent pop = shadowOf(share).getNextStartedActivity();
        assertEquals(SendImagePopActivity.class.getName(), pop.getComponent().getClassName());
        SendImagePopActivity send = Robolectric.buildActivity(SendImagePopActivity.class, pop).setup().get();
        send.findViewById(R.id.tv_sendUser_ok).performClick();
        ImTestEnv.waitUntil(() -> {
            List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "tch1");
            return history.get(history.size() - 1).getContent() instanceof ImageMessage;
        });
        // Leaving the share screen clears the image it was opened with (a static the contacts read).
        shareScreen.pause().stop().destroy();
    }
}
