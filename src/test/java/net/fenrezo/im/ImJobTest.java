/*
 * Runs two Robolectric tests that open a private chat from the message centre's 通讯录 contacts, once
 * as a parent and once as a teacher. Each test logs in through ImTestEnv.messageCentre, follows
 * the contacts activity, taps a contact and resolves the started intent through the package
 * manager to RYChatActivity. It checks the targetId, builds the chat, waits for RYChatFragment and
 * for ll_disable_chat to leave VISIBLE, then checks RongIM's current user. The server comes from
 * ImTestEnv.startServer() and is stopped after each test.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.fragment.RYChatFragment;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.xuelejz.AppJobs;

import standin.server.StandInServer;

/**
 * The message centre from the main screen's message icon: its messages, its menu's 通讯录, a contact
 * tapped there opens the private chat on the IM the main screen connected as the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class ImJobTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // Pending answers are awaited before the server is stopped and its address property is
        // cleared.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        server.stop();
        System.clearProperty("xl.server");
    }

    @Test
    public void aContactFromTheMessageCentreOpensThePrivateChat() throws Exception {
        // The centre is opened after logging in as a parent.
        MessageActivity centre = ImTestEnv.messageCentre("parent01", "xl2024jz");
        // The recycler is inside the XLRecyclerView wrapper.
        final RecyclerView list = ((XLRecyclerView) centre.findViewById(R.id.rv_message)).getRecyclerView();
        // the server's system message sys1, its row laid out
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && list.getChildCount() > 0
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream().anyMatch(row -> "1".equals(((MessageList) row).getMessageType())));

        // Opens 通讯录 from the centre's floating menu and follows it to the contacts screen.
        ImTestEnv.fabMenu(centre, "通讯录");
        ContactListActivity contacts = AppJobs.follow(centre, ContactListActivity.class);
        View root = contacts.getWindow().getDecorView();
        // Waits for the contact's name; the next line clicks its parent row.
        ImTestEnv.waitUntil(() -> ImTestEnv.shownText(root, "李静") != null);
        ((View) ImTestEnv.shownText(root, "李静").getParent()).performClick();
        // The chat is started asynchronously after the tap.
        ImTestEnv.waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        // the kit's conversation link, which the manifest gives to the chat screen
        Intent conversation = shadowOf(contacts).getNextStartedActivity();
        // The intent names no class, so the manifest decides, through resolveActivity, which
        // screen handles it.
        assertEquals(RYChatActivity.class.getName(), contacts.getPackageManager().resolveActivity(conversation, 0).activityInfo.name);
        // The parent's contact here is the teacher tch1.
        assertEquals("tch1", conversation.getData().getQueryParameter("targetId"));
        RYChatActivity chat = Robolectric.buildActivity(RYChatActivity.class, conversation).setup().get();
        ImTestEnv.waitUntil(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content_ryChat) instanceof RYChatFragment);
        // != VISIBLE accepts both GONE and INVISIBLE, so the chat counts as enabled.
        ImTestEnv.waitUntil(() -> chat.findViewById(R.id.ll_disable_chat).getVisibility() != View.VISIBLE);
        // The IM connection belongs to the logged-in parent, par1.
        assertEquals("par1", RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aTeacherStartsAChatWithAStudentsParentFromTheContacts() throws Exception {
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通讯录");
        ContactListActivity contacts = AppJobs.follow(centre, ContactListActivity.class);
        View root = contacts.getWindow().getDecorView();
        // 刘洋's father under 刘洋's row
        ImTestEnv.waitUntil(() -> ImTestEnv.shownText(root, "刘强") != null);
        // Here the name view itself takes the tap through AppJobs.tap, not its parent row.
        AppJobs.tap(ImTestEnv.shownText(root, "刘强"));
        ImTestEnv.waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        Intent conversation = shadowOf(contacts).getNextStartedActivity();
        assertEquals(RYChatActivity.class.getName(), contacts.getPackageManager().resolveActivity(conversation, 0).activityInfo.name);
        // The parent shown under the student's row is par3.
        assertEquals("par3", conversation.getData().getQueryParameter("targetId"));
        RYChatActivity chat = Robolectric.buildActivity(RYChatActivity.class, conversation).setup().get();
        ImTestEnv.waitUntil(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content_ryChat) instanceof RYChatFragment);
        // As in the first test, the chat counts as enabled once ll_disable_chat is no longer
        // VISIBLE.
        ImTestEnv.waitUntil(() -> chat.findViewById(R.id.ll_disable_chat).getVisibility() != View.VISIBLE);
        // The IM connection belongs to the logged-in teacher, tch1.
        assertEquals("tch1", RongIM.getInstance().getCurrentUserId());
    }
}
