/*
 * Runs three Robolectric tests of group chats reached through the message centre, each against a
 * server from ImTestEnv.startServer(). Groups and users are seeded as JSON in the server store
 * before login, and the assertions read those same store objects afterwards to see what the app
 * changed. Each screen change is followed by taking the next started intent from the activity's
 * shadow and building the target activity with Robolectric. manageScreen is the shared route from
 * the centre's 讨论组 menu through a group's chat to its manage screen. Every asynchronous step is
 * awaited with ImTestEnv.waitUntil before the next tap, and shownName finds a visible contact name
 * depth-first.
 */
package net.fenrezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.activity.SelectContactUserActivity;
import net.fenrezo.im.fragment.RYChatFragment;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.activity.RYChatManagerActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import standin.server.StandInServer;

/** Group chats: one is created from the contacts and shows in the conversation list; a member leaves one after confirming; members added through the search keep to the room a group has left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class GroupChatJobTest {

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
        // Pending answers are awaited before the server address property is cleared and the server
        // is stopped.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void memberLeavesTheGroupChat() throws Exception {
        // true gives fastjson's insertion-ordered map, so fields keep the order they are put in.
        JSONObject group = new JSONObject(true);
        group.put("groupChatId", "g9");
        group.put("groupChatName", "三年级家长群");
        group.put("holderId", "par3");
        // Arrays.asList is fixed-size, so the list is copied into an ArrayList that members can be
        // removed from. The last assertion reads this same object, so the server is expected to
        // change it in place.
        group.put("memberIds", new JSONArray(new ArrayList<Object>(Arrays.asList("par3", "par1", "tch1"))));
        server.store().list("groupChats").add(group);

        final RYChatManagerActivity screen = manageScreen(ImTestEnv.messageCentre("parent01", "xl2024jz"), "g9", "三年级家长群");
        final Button quit = screen.findViewById(R.id.bt_delete_chat);
        // The leave button gets its 退出讨论组 label only after the group's data has loaded, so the
        // click waits for that label.
        ImTestEnv.waitUntil(() -> "退出讨论组".contentEquals(quit.getText()));
        quit.performClick();
        // The confirmation dialog is not part of the activity's view tree, so it is taken as the
        // last view the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.android_alert_positive_btn).performClick();
        // Leaving finishes the manage screen. After that, the stored memberIds must no longer
        // contain par1.
        ImTestEnv.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertFalse(group.getJSONArray("memberIds").contains("par1"));
    }

    /** The message centre's 讨论组: the group's row opens its chat, whose manage icon opens its manage screen. */
    private static RYChatManagerActivity manageScreen(MessageActivity centre, String groupId, String name) throws Exception {
        // Opens the 讨论组 entry of the centre's floating menu.
        ImTestEnv.fabMenu(centre, "讨论组");
        ContactListActivity groups = AppJobs.follow(centre, ContactListActivity.class);
        // Waits for the group's name to show; the next line clicks its parent row.
        ImTestEnv.waitUntil(() -> ImTestEnv.shownText(groups.getWindow().getDecorView(), name) != null);
        ((View) ImTestEnv.shownText(groups.getWindow().getDecorView(), name).getParent()).performClick();
        ImTestEnv.waitUntil(() -> shadowOf(groups).peekNextStartedActivity() != null);
        final RYChatActivity chat = Robolectric.buildActivity(RYChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        // The chat is opened for the group: its data URI carries the group id as targetId.
        assertEquals(groupId, chat.getIntent().getData().getQueryParameter("targetId"));
        // The manage icon shows once the chat has the server's word that the user is a member.
        ImTestEnv.waitUntil(() -> chat.findViewById(R.id.title_right_image).isShown());
        chat.findViewById(R.id.title_right_image).performClick();
        // The manage icon starts the manage screen, and the screen is built from that intent.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(RYChatManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RYChatManagerActivity.class, intent).setup().get();
    }

    @Test
    public void searchedContactsKeepToTheRoomTheGroupHasLeft() throws Exception {
        // 199 members the teacher's contacts don't hold (she and teachers of another school): one more fits.
        JSONArray members = new JSONArray(new ArrayList<Object>(Arrays.asList("tch1")));
        // 198 more members bring the total to 199.
        for (int i = 0; i < 198; i++) {
            // Each extra user is a copy of tch2's record with a new userid and schoolId far, so
            // none of them is among the teacher's contacts.
            JSONObject other = (JSONObject) server.store().user("tch2").clone();
            other.put("userid", "far" + i);
            other.put("schoolId", "far");
            server.store().list("users").add(other);
            members.add("far" + i);
        }
        JSONObject group = new JSONObject(true);
        group.put("groupChatId", "g8");
        group.put("groupChatName", "教研群");
        group.put("holderId", "tch1");
        group.put("memberIds", members);
        server.store().list("groupChats").add(group);

        RYChatManagerActivity screen = manageScreen(ImTestEnv.messageCentre("teacher01", "js2024lj"), "g8", "教研群");
        // the add tile, the grid's last, scrolled to
        GridView grid = screen.findViewById(R.id.gv_members);
        ImTestEnv.waitUntil(() -> grid.getCount() > 38);
        // The add tile is the grid's last item, so the grid must be filled before its last
        // position is selected.
        grid.setSelection(grid.getCount() - 1);
        // The last tile's view exists only once it is laid out, so the wait comes before
        // getChildAt takes the last child as the add tile.
        ImTestEnv.waitUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
        AppJobs.tap(grid.getChildAt(grid.getChildCount() - 1));
        ImTestEnv.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SelectContactUserActivity select = AppJobs.follow(screen, SelectContactUserActivity.class);
        // The title's right text appears once the picker is ready for input.
        ImTestEnv.waitUntil(() -> select.findViewById(R.id.title_right_text).isShown());
        // 搜索: 陈刚 found and tapped; then 刘洋, one more than the group takes
        AppJobs.tap(select.findViewById(R.id.tv_search));
        View search = select.findViewById(R.id.view_search);
        // The first name picked brings the group to 199 + 1 and fits; the second would be one
        // more, so it is refused.
        for (String name : Arrays.asList("陈刚", "刘洋")) {
            ((EditText) select.findViewById(R.id.et_search_text)).setText(name);
            ImTestEnv.waitUntil(() -> shownName(search, name) != null);
            // The row, the name's parent, takes the tap.
            AppJobs.tap((View) shownName(search, name).getParent());
        }
        // The refusal shows as a toast, read through ShadowToast.
        assertEquals("已达到选择人数上限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupCreatedFromTheContactsShowsInTheConversationList() throws Exception {
        // Teachers create discussion groups (parents join their class's parent group); creating one
        // asks for a verified mobile number.
        server.store().user("tch1").put("mobile", "13800000011");
        MainActivity main = ImTestEnv.logIn("teacher01", "js2024lj");
        // RongIM must be connected as tch1 before the centre is opened.
        ImTestEnv.waitUntil(() -> "tch1".equals(RongIM.getInstance().getCurrentUserId()));
        MessageActivity centre = ImTestEnv.messageCentre(main);
        ImTestEnv.fabMenu(centre, "通讯录");
        final ContactListActivity contacts = AppJobs.follow(centre, ContactListActivity.class);
        final RecyclerView groups = contacts.findViewById(R.id.recycler_view_contact);
        // The contacts list is ready once its adapter is set, rows are laid out and the add icon
        // is visible.
        ImTestEnv.waitUntil(() -> groups.getAdapter() != null && groups.getChildCount() > 0
                && contacts.findViewById(R.id.title_right_image).getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.title_right_image).performClick();
        final SelectContactUserActivity select = Robolectric.buildActivity(SelectContactUserActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        // The picker fetches the contacts again in the background and rebinds the list when they
        // come; a user taps the rebound list, so the taps wait for that fetch.
        Field executor = ContactGroupDataHelper.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(ContactManger.getInstance().getContactGroupDataHelper())).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's 全部 page: 陈刚 and 刘洋 tapped.
        ImTestEnv.waitUntil(() -> shownName(select.getWindow().getDecorView(), "陈刚") != null
                && shownName(select.getWindow().getDecorView(), "刘洋") != null);
        ((View) shownName(select.getWindow().getDecorView(), "陈刚").getParent()).performClick();
        ((View) shownName(select.getWindow().getDecorView(), "刘洋").getParent()).performClick();
        // Confirms the picked contacts; the group is created and a conversation intent follows.
        select.findViewById(R.id.title_right_text).performClick();
        ImTestEnv.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);

        Intent conversation = shadowOf(select).getNextStartedActivity();
        // The new group's id is known only from the conversation intent's targetId.
        String groupId = conversation.getData().getQueryParameter("targetId");
        JSONObject created = server.store().find("groupChats", "groupChatId", groupId);
        assertEquals("tch1", created.getString("holderId"));
        // containsAll lets the server add further members; only these three are required.
        assertTrue(created.getJSONArray("memberIds").containsAll(Arrays.asList("tch1", "tch2", "stu3")));
        final RYChatActivity chat = Robolectric.buildActivity(RYChatActivity.class, conversation).setup().get();
        // Typing waits until the chat fragment is in place.
        ImTestEnv.waitUntil(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content_ryChat) instanceof RYChatFragment);
        // The kit's input bar is found by class in the view tree. The next line clicks the second
        // child of the edit text's parent, which sends the text.
        RongExtension input = net.fenrezo.xuelejz.AppJobs.find(chat.getWindow().getDecorView(), RongExtension.class);
        input.getInputEditText().setText("大家好");
        ((ViewGroup) input.getInputEditText().getParent()).getChildAt(1).performClick();

        // the message centre, opened again from the main screen
        MessageActivity messages = ImTestEnv.messageCentre(main);
        // The recycler is inside the XLRecyclerView wrapper.
        final RecyclerView list = ((XLRecyclerView) messages.findViewById(R.id.rv_message)).getRecyclerView();
        ImTestEnv.waitUntil(() -> {
            // The adapter may not be set yet when the poll starts.
            if (!(list.getAdapter() instanceof BaseQuickAdapter)) {
                return false;
            }
            // The wait passes once some conversation row's messageId equals the new group's id.
            for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                if (groupId.equals(((MessageList) row).getMessageId())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The shown contact name (tv_user_name) with this text. */
    private static View shownName(View view, String name) {
        // The id test runs first, so the TextView cast is only reached for tv_user_name views that
        // are shown.
        if (view.getId() == R.id.tv_user_name && view.isShown() && name.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // Children are searched in index order, and the first match is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownName(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when no view in this subtree matches.
        return null;
    }
}
