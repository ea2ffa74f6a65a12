/*
 * Drives the approval screens end to end under Robolectric against an in-process server, whose
 * store the tests seed and inspect through mOa.server.server.store(). Each test logs in through
 * OaTestSupport, opens a screen by its route with string extras, and polls with
 * OaTestSupport.waitFor until the asynchronous load shows on screen. It then taps views and
 * confirms through the latest popup window's positive button. Outcomes are checked either in the
 * store's JSON (the oaApplies list and the oaApproveGroups object) or in the intent and result
 * recorded by an activity's shadow.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.ApplyEditActivity;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveFlowSettingActivity;
import net.fenrezo.app.oa.activity.ApproveManageActivity;
import net.fenrezo.app.oa.activity.ApproveListActivity;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Approvals: a teacher submits a general application from "oa/applyEdit", and the approver of
 * its flow approves it on "oa/applyDetail".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ApprovalJobTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown; login switches the current
     * user on this same helper, so later opens act as that user against the same server.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        // Each test starts as teacher01; the first test expects the stored application's userId to
        // be "tch1", so the seeded records below use tch1 as this applicant.
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the helper is stopped after every test.
        mOa.stop();
    }

    @Test
    public void submittedApplicationIsSeenAndApprovedByTheApprover() throws Exception {
        // PARAM_TYPE picks the form: "1" here is the general application, while the other tests
        // pass "2" for leave and "5" for a meeting.
        ApplyEditActivity edit = mOa.open("oa/applyEdit", "PARAM_TYPE", "1");
        View commit = edit.findViewById(R.id.title_right_text);
        // The commit text in the title bar is only shown once the form is ready; waiting for it
        // keeps the click from landing before the screen has loaded.
        OaTestSupport.waitFor(() -> commit.getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.tv_oaApproveApplyEdit_title)).setText("外出培训");
        ((EditText) edit.findViewById(R.id.et_oaApproveApplyEdit_content)).setText("周五去区教研室参加培训");
        commit.performClick();
        // Submission is asynchronous; the poll ends only when the store holds exactly one
        // application.
        OaTestSupport.waitFor(() -> mOa.server.server.store().list("oaApplies").size() == 1);
        // The later wait on this object's state only ends if the server updates this same
        // JSONObject inside its list.
        JSONObject apply = mOa.server.server.store().list("oaApplies").getJSONObject(0);
        assertEquals("tch1", apply.getString("userId"));
        assertEquals("外出培训", apply.getJSONObject("general").getString("title"));

        // Same helper and server, so the stored application survives the switch; from here the
        // test acts as the user expected to approve it.
        mOa.login("teacher02", "js2024cg");
        ApproveDetailActivity detail = mOa.open("oa/applyDetail", "applyId", apply.getString("applyId"));
        View agree = detail.findViewById(R.id.tv_approveDetail_agree);
        RecyclerView rows = ((XLRecyclerView) detail.findViewById(R.id.rv_approveDetail_list)).getRecyclerView();
        // Needs the agree button shown and more than one row, so that row 1 exists to scroll to.
        OaTestSupport.waitFor(() -> agree.isShown() && rows.getAdapter().getItemCount() > 1);
        // under the applicant's row: the application's title under its label
        rows.scrollToPosition(1);
        // Row 1 is bound on a later layout pass after the scroll, so its text is polled for rather
        // than checked at once.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rows, "外出培训"));
        assertTrue(OaTestSupport.shows(rows, "申请标题"));
        agree.performClick();
        // The confirmation is a popup window, reached as the application's latest one; its
        // positive button sends the approval.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        // Polls the object taken from the store before the login switch; 3 is the state this test
        // expects after approval.
        OaTestSupport.waitFor(() -> apply.getIntValue("state") == 3);
        assertEquals(3, apply.getIntValue("state"));
    }

    @Test
    public void aLeaveApplicationGoesOutWithTheChosenLeaveType() throws Exception {
        // "2" opens the leave form, with its type chooser, duration and content fields.
        ApplyEditActivity edit = mOa.open("oa/applyEdit", "PARAM_TYPE", "2");
        View commit = edit.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> commit.getVisibility() == View.VISIBLE);
        // The leave types come from the server; until they are in, a tap only asks for them.
        View type = edit.findViewById(R.id.xlstv_oaApproveApplyEdit_absenceType);
        // Taps on every poll and succeeds once a popup exists, so taps that only request the types
        // are repeated until the list is loaded and opens.
        OaTestSupport.waitFor(() -> {
            type.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        // Clicks each option whose text contains 病假; if none matches, nothing is chosen and the
        // leaveType assertion below fails.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItem(i).toString().contains("病假")) {
                options.performItemClick(null, i, i);
            }
        }
        ((EditText) edit.findViewById(R.id.et_oaApproveApplyEdit_absenceDuration)).setText("1");
        ((EditText) edit.findViewById(R.id.et_oaApproveApplyEdit_absenceContent)).setText("发烧就医");
        commit.performClick();
        OaTestSupport.waitFor(() -> mOa.server.server.store().list("oaApplies").size() == 1);

        JSONObject leave = mOa.server.server.store().list("oaApplies").getJSONObject(0).getJSONObject("leave");
        // The chosen option goes out as its code "2", not as its label.
        assertEquals("2", leave.getString("leaveType"));
        assertEquals("发烧就医", leave.getString("content"));
    }

    @Test
    public void aMeetingApplicationsEndTimeIsPickedFromItsRow() throws Exception {
        // "5" opens the meeting form, whose heading the next assertion checks.
        ApplyEditActivity edit = mOa.open("oa/applyEdit", "PARAM_TYPE", "5");
        View commit = edit.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> commit.getVisibility() == View.VISIBLE);
        assertTrue(OaTestSupport.shows(edit, "会议申请"));
        edit.findViewById(R.id.ll_oaApproveApplyEdit_meetingEndTime).performClick();
        // The end-time row opens a dialog rather than a popup window, so ShadowDialog is polled
        // instead.
        OaTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The confirm text is looked for in the dialog's whole decor view.
        assertTrue(OaTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    @Test
    public void theApplicantWithdrawsHisWaitingApplication() throws Exception {
        // Seeds a waiting application directly in the store: applicant tch1, one process step for
        // tch2 with state 1, nobody copied and no readers.
        mOa.server.server.store().list("oaApplies").add(JSON.parseObject("{\"applyId\": \"apply9\", \"applyType\": 1,"
                + " \"userId\": \"tch1\", \"state\": 1, \"createTime\": 1765900000000, \"updateTime\": 1765900000000,"
                + " \"general\": {\"title\": \"外出培训\", \"content\": \"周五去区教研室参加培训\"},"
                + " \"process\": [{\"userId\": \"tch2\", \"state\": 1}], \"sendUsers\": [], \"readBy\": []}"));
        // Taken after seeding, so it is the stored object the withdrawal is expected to change.
        JSONObject apply = mOa.server.server.store().list("oaApplies").getJSONObject(0);
        // As his applications list opens it (page 1).
        ApproveDetailActivity detail = mOa.open("oa/applyDetail", "applyId", "apply9", "APPLY_FROME_PAGE", "1");
        TextView withdraw = detail.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> "撤回".contentEquals(withdraw.getText()));
        withdraw.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        // 5 is the state this test expects after the withdrawal; it is polled on the stored
        // object.
        OaTestSupport.waitFor(() -> apply.getIntValue("state") == 5);

        assertEquals(5, apply.getIntValue("state"));
    }

    @Test
    public void applyingAgainAfterAWithdrawalTellsTheListToReload() throws Exception {
        mOa.server.server.store().list("oaApplies").add(JSON.parseObject("{\"applyId\": \"apply9\", \"applyType\": 1,"
                + " \"userId\": \"tch1\", \"state\": 1, \"createTime\": 1765900000000, \"updateTime\": 1765900000000,"
                + " \"general\": {\"title\": \"外出培训\", \"content\": \"周五去区教研室参加培训\"},"
                + " \"process\": [{\"userId\": \"tch2\", \"state\": 1}], \"sendUsers\": [], \"readBy\": []}"));
        // Same seed and same entry page as the withdrawal test, so the bar first offers 撤回.
        ApproveDetailActivity detail = mOa.open("oa/applyDetail", "applyId", "apply9", "APPLY_FROME_PAGE", "1");
        TextView action = detail.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> "撤回".contentEquals(action.getText()));
        net.fenrezo.xuelejz.AppJobs.tap(action);
        net.fenrezo.xuelejz.AppJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn));
        // After the withdrawal the same title view changes its text to 重新申请, so the test keeps one
        // reference to it.
        OaTestSupport.waitFor(() -> "重新申请".contentEquals(action.getText()));
        // a second later, as a finger comes back to the bar
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        net.fenrezo.xuelejz.AppJobs.tap(action);

        // the edit screen opens, and the list the detail came from is told that the application changed
        assertEquals(ApplyEditActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Finishing with RESULT_OK is what tells the list it came from that the application
        // changed.
        assertTrue(detail.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void theApproversListShowsTheApplicationsWaitingForHim() throws Exception {
        // The same waiting record, with tch2 as its one approver.
        mOa.server.server.store().list("oaApplies").add(JSON.parseObject("{\"applyId\": \"apply9\", \"applyType\": 1,"
                + " \"userId\": \"tch1\", \"state\": 1, \"createTime\": 1765900000000, \"updateTime\": 1765900000000,"
                + " \"general\": {\"title\": \"外出培训\", \"content\": \"周五去区教研室参加培训\"},"
                + " \"process\": [{\"userId\": \"tch2\", \"state\": 1}], \"sendUsers\": [], \"readBy\": []}"));
        mOa.login("teacher02", "js2024cg");
        // "1" opens the list of applications waiting for the current user, headed 我的审批.
        ApproveListActivity list = mOa.open("oa/approveList", "PARAM_TYPE", "1");
        // Rows name the applicant followed by " 的"; seeing that text means the list has loaded.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "李静 的"));
        assertTrue(OaTestSupport.shows(list, "我的审批"));
        assertTrue(OaTestSupport.shows(list, "李静 的"));
    }

    @Test
    public void theCopiedListShowsTheApplicationsCopiedToHim() throws Exception {
        // Here tch3 approves and tch2 is only in sendUsers, so teacher02 sees the application only
        // because it is copied to him.
        mOa.server.server.store().list("oaApplies").add(JSON.parseObject("{\"applyId\": \"apply9\", \"applyType\": 1,"
                + " \"userId\": \"tch1\", \"state\": 1, \"createTime\": 1765900000000, \"updateTime\": 1765900000000,"
                + " \"general\": {\"title\": \"外出培训\", \"content\": \"周五去区教研室参加培训\"},"
                + " \"process\": [{\"userId\": \"tch3\", \"state\": 1}], \"sendUsers\": [\"tch2\"], \"readBy\": []}"));
        mOa.login("teacher02", "js2024cg");
        // "2" opens the list of applications copied to the current user.
        ApproveListActivity list = mOa.open("oa/approveList", "PARAM_TYPE", "2");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "李静 的"));
        assertTrue(OaTestSupport.shows(list, "李静 的"));
    }

    @Test
    public void theApprovalCentreCountsTheApplicationsWaitingForHim() throws Exception {
        mOa.server.server.store().list("oaApplies").add(JSON.parseObject("{\"applyId\": \"apply9\", \"applyType\": 1,"
                + " \"userId\": \"tch1\", \"state\": 1, \"createTime\": 1765900000000, \"updateTime\": 1765900000000,"
                + " \"general\": {\"title\": \"外出培训\", \"content\": \"周五去区教研室参加培训\"},"
                + " \"process\": [{\"userId\": \"tch2\", \"state\": 1}], \"sendUsers\": [], \"readBy\": []}"));
        mOa.login("teacher02", "js2024cg");
        ApproveManageActivity centre = mOa.open("oa/approveManage");
        TextView toDo = centre.findViewById(R.id.tv_oaApprove_todoCount);
        // Polled until "1": the one seeded record, whose only process step is for tch2.
        OaTestSupport.waitFor(() -> "1".contentEquals(toDo.getText()));

        assertEquals("1", toDo.getText().toString());
        assertTrue(toDo.isShown());
        // the centre's bar holds its title and each entry its word; 我的审批 opens the approver's list
        assertEquals("审批", ((TextView) centre.findViewById(R.id.title_text)).getText().toString());
        assertTrue(OaTestSupport.shows(centre, "抄送我的") && OaTestSupport.shows(centre, "我的申请"));
        TextView mine = centre.findViewById(R.id.ll_oaApprove_myApprove);
        assertEquals("我的审批", mine.getText().toString());
        assertTrue(mine.isShown());
        mine.performClick();
        // The shadow records the started intent instead of launching the list.
        assertEquals(ApproveListActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEducationManagerPicksTheApproverOfATripFlow() throws Exception {
        // Adds a manager who logs in next and a staff member who is later picked as the approver,
        // both in org1.
        mOa.server.server.store().list("users").add(JSON.parseObject("{\"userid\": \"edu1\", \"loginId\": \"edu01\","
                + " \"password\": \"jy2024zr\", \"username\": \"周然\", \"userhead\": \"\", \"dutyId\": \"EDUCATION_MANAGER\","
                + " \"dutyname\": \"局长\", \"status\": \"1\", \"orgId\": \"org1\"}"));
        mOa.server.server.store().list("users").add(JSON.parseObject("{\"userid\": \"edu2\", \"loginId\": \"edu02\","
                + " \"password\": \"jy2024zm\", \"username\": \"赵敏\", \"userhead\": \"\", \"dutyId\": \"EDUCATION_STAFF\","
                + " \"dutyname\": \"科员\", \"status\": \"1\", \"orgId\": \"org1\"}"));
        mOa.login("edu01", "jy2024zr");
        ApproveFlowSettingActivity flows = mOa.open("oa/approveFlowSetting");
        RecyclerView list = ((XLRecyclerView) flows.findViewById(R.id.xlRv_oaApprove_flowSetting)).getRecyclerView();
        // The row is looked up after the wait as well: the list may bind its rows again after the first answer.
        java.util.function.Supplier<View> trip = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (OaTestSupport.shows(list.getChildAt(i), "出差申请")) {
                    return list.getChildAt(i);
                }
            }
            return null;
        };
        // Waits until the trip row is laid out, then calls the supplier again so the row used is
        // the one bound last.
        OaTestSupport.waitFor(() -> trip.get() != null);
        // The add icon on the trip row opens the person picker.
        View add = trip.get().findViewById(R.id.iv_oaApprove_flowNodesItem);
        OaTestSupport.waitFor(add::isShown);
        add.performClick();
        // The shadow only recorded the picker's intent; the test builds that activity itself from
        // the same intent.
        Intent pick = shadowOf(flows).getNextStartedActivity();
        ApproveSelectPersonActivity picker = Robolectric.buildActivity(ApproveSelectPersonActivity.class, pick).setup().get();
        RecyclerView people = ((XLRecyclerView) picker.findViewById(R.id.xlRv_oaApprove_selectPerson)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(people, "赵敏"));
        // Taps the staff member's row; the picker then sets the result read below.
        for (int i = 0; i < people.getChildCount(); i++) {
            if (OaTestSupport.shows(people.getChildAt(i), "赵敏")) {
                people.getChildAt(i).performClick();
            }
        }
        // Robolectric does not pass results between activities built by hand, so the picker's code
        // and intent are handed back to the flow screen.
        shadowOf(flows).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "赵敏"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OaTestSupport.shows(list.getChildAt(i), "出差申请")) {
                // The left button on the trip row saves that flow.
                list.getChildAt(i).findViewById(R.id.tv_oaApprove_flowSettingItemBtnLeft).performClick();
            }
        }
        // "3" is the trip flow's key in oaApproveGroups; its value is the array of chosen
        // approvers' user ids.
        OaTestSupport.waitFor(() -> mOa.server.server.store().object("oaApproveGroups").containsKey("3"));

        // Exactly one approver, the staff member picked above.
        assertEquals("[\"edu2\"]", mOa.server.server.store().object("oaApproveGroups").getJSONArray("3").toJSONString());
    }

    @Test
    public void theHeadRemovesALeaveApprovalFlow() throws Exception {
        // Still logged in as teacher01 from setUp.
        ApproveFlowSettingActivity flows = mOa.open("oa/approveFlowSetting");
        RecyclerView list = ((XLRecyclerView) flows.findViewById(R.id.xlRv_oaApprove_flowSetting)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "请假申请"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OaTestSupport.shows(list.getChildAt(i), "请假申请")) {
                // The right button on the leave row removes the flow, after the confirmation
                // below.
                list.getChildAt(i).findViewById(R.id.tv_oaApprove_flowSettingItemBtnRight).performClick();
            }
        }
        net.fenrezo.xuelejz.AppJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn));
        // "2" is the leave flow's key; the wait ends once it is gone.
        OaTestSupport.waitFor(() -> !mOa.server.server.store().object("oaApproveGroups").containsKey("2"));

        assertFalse(mOa.server.server.store().object("oaApproveGroups").containsKey("2"));
        // Group "1" is still there, so only the chosen flow was removed.
        assertTrue(mOa.server.server.store().object("oaApproveGroups").containsKey("1"));
    }
}
