/*
 * Tests the family page of the My tab against a server from ImTestEnv, seeding invitations into
 * its familyInvites list and reading its store after taps. The first two tests open
 * MyFamilyActivity through AppJobs.myTabRow and wait with ImTestEnv.waitUntil until the adapter
 * has data and the needed rows are laid out, as the list fills asynchronously. The invite helper
 * builds invitation records sent by par1. The last test checks XLMenuPopup's bottom style on a
 * bare Activity, apart from the server's data. tearDown awaits outstanding answers before clearing
 * the xl.server property and stopping the server.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.activity.MyFamilyActivity;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.server.StandInServer;

/** Family members (我的 → 家庭信息): the child's bound parents (the parent's own row first) and invitations; a waiting one is sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class FamilyJobTest {
    /**
     * Server for one test; its store holds users, familyInvites and each parent's children with
     * their relation.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // ImTestEnv.startServer runs before each test, so the seeding in a test goes into a new
        // store.
        mServer = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // Order matters: outstanding answers are awaited while the server still runs, then the
        // xl.server property is cleared so it does not outlive this server.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    /**
     * Builds an invitation as the store keeps it; fastjson's JSONObject(true) keeps fields in
     * insertion order. fromUserId is fixed at par1, the logged-in parent, and status is a code
     * string: the first test shows 3 as 等待对方同意 and 2 as 已拒绝.
     */
    private static JSONObject invite(String eventId, String studentId, String toUserId, String relation, String status) {
        JSONObject invite = new JSONObject(true);
        invite.put("eventId", eventId);
        invite.put("studentId", studentId);
        invite.put("fromUserId", "par1");
        invite.put("toUserId", toUserId);
        invite.put("relation", relation);
        invite.put("status", status);
        return invite;
    }

    @Test
    public void theFamilyListsTheBoundParentAndSendsAWaitingInvitationAgain() throws Exception {
        // parent01's child, as the data file has it (王丽 bound), an invitation waiting and one refused
        mServer.store().list("familyInvites").add(invite("ev8", "stu1", "par2", "爸爸", "3"));
        // ev8 to par2 is waiting (status 3) and ev7 to par3 refused (status 2); both are for stu1,
        // the child shown.
        mServer.store().list("familyInvites").add(invite("ev7", "stu1", "par3", "爷爷", "2"));

        MyFamilyActivity host = AppJobs.myTabRow("家庭信息", MyFamilyActivity.class);
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.relative_items)).getRecyclerView();
        // Three rows, the bound parent plus the two invitations; the wait also needs row 2 laid
        // out, as data can arrive before the views.
        ImTestEnv.waitUntil(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 3 && UserJobs.row(list, 2) != null);
        // Data item 0 is par1, the logged-in parent's own row, which the list puts first.
        assertEquals("par1", ((M_FamilyTies) ((BaseQuickAdapter) list.getAdapter()).getData().get(0)).getUserId());
        assertEquals("家庭信息", ((android.widget.TextView) host.findViewById(R.id.title_text)).getText().toString());
        // 王小明的家庭 heads the family's rows
        android.view.View name = host.findViewById(R.id.username_for_family);
        assertEquals("王小明的家庭", ((android.widget.TextView) name).getText().toString());
        // The family name sits above the list: its bottom is not below the list's top.
        org.junit.Assert.assertTrue(name.getBottom() <= host.findViewById(R.id.relative_items).getTop());
        // （我） marks the parent's own row; rows 1 and 2 carry the invitations' status texts.
        org.junit.Assert.assertNotNull(UserJobs.withText(UserJobs.row(list, 0), "妈妈（我）"));
        org.junit.Assert.assertNotNull(UserJobs.withText(UserJobs.row(list, 1), "等待对方同意"));
        org.junit.Assert.assertNotNull(UserJobs.withText(UserJobs.row(list, 2), "已拒绝"));

        // 再次发送 is tapped in the waiting row, row 1, which holds ev8.
        UserJobs.withText(UserJobs.row(list, 1), "再次发送").performClick();
        // Waits until the server stamps inviteTime on ev8; its status stays 3, so sending again
        // leaves it waiting.
        ImTestEnv.waitUntil(() -> mServer.store().find("familyInvites", "eventId", "ev8").containsKey("inviteTime"));
        assertEquals("3", mServer.store().find("familyInvites", "eventId", "ev8").getString("status"));
    }

    @Test
    public void theParentRenamesItselfInTheFamily() throws Exception {
        MyFamilyActivity host = AppJobs.myTabRow("家庭信息", MyFamilyActivity.class);
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.relative_items)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() != null && !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty() && UserJobs.row(list, 0) != null);

        // The three-dot icon on the parent's own row opens a popup menu; its item at index 0 leads
        // to the rename dialog.
        UserJobs.row(list, 0).findViewById(R.id.iv_3_dot).performClick();
        android.widget.ListView menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_list);
        menu.performItemClick(null, 0, 0);
        // the dialog asks under its title for the new name and takes it with 完成
        android.view.View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The prompt names the relation held, 妈妈, from the parent's row.
        org.junit.Assert.assertNotNull(UserJobs.withText(dialog, "请输入对妈妈新的称谓"));
        ((android.widget.EditText) dialog.findViewById(R.id.relative_name)).setText("孩子妈妈");
        UserJobs.withText(dialog, "完成").performClick();

        // Waits until row 0 shows the new relation with （我）, since the save and the refresh are
        // asynchronous.
        ImTestEnv.waitUntil(() -> UserJobs.row(list, 0) != null && UserJobs.withText(UserJobs.row(list, 0), "孩子妈妈（我）") != null);
        // The new relation is saved on par1's first children entry in the store.
        assertEquals("孩子妈妈", mServer.store().user("par1").getJSONArray("children").getJSONObject(0).getString("relation"));
        org.junit.Assert.assertNotNull(UserJobs.withText(UserJobs.row(list, 0), "孩子妈妈（我）"));
    }

    /** The relation menu as a bottom sheet, opened on the relation held: that option is shown chosen. */
    @Test
    public void aBottomMenuShowsTheChosenOption() throws Exception {
        // A bare Activity suffices here: the popup gets only a context and its decor view as
        // anchor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new XLMenuPopup.Builder(host, host.getWindow().getDecorView())
                .setOptionList(Arrays.asList(new KeyValuePair("1", "爸爸"),
                        new KeyValuePair("2", "妈妈")))
                .setStyle(XLMenuPopup.Style.BOTTOM).setSelectOptionKey("2").build().show();
        // Runs the main looper's queued work so the popup is shown before the test looks for its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup options = shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(net.fenrezo.android.common.R.id.ll_option_container);
        // 爸爸, the line between, 妈妈
        Drawable chosen = options.getChildAt(2).getBackground();
        // The type check comes first, so a wrong drawable fails with itself printed rather than
        // with a cast error.
        assertTrue(String.valueOf(chosen), chosen instanceof ColorDrawable);
        // Key 2, set as the selected key, gets color_f5f5f5 from the common module as its
        // background.
        assertEquals(host.getResources().getColor(net.fenrezo.android.common.R.color.color_f5f5f5),
                ((ColorDrawable) chosen).getColor());
    }
}
