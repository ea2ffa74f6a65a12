/*
 * Drives the out-of-school slip screens as the teacher account and checks both the text on screen
 * and the slip records in the server's "oaOutTickets" list. Each test opens a screen by route, or
 * follows the intent a tap starts and builds the next activity from
 * shadowOf(...).getNextStartedActivity(). Every assertion comes after a waitFor, so server
 * responses have arrived first. Slip 7001 is the shared record: slip() looks it up by its "bachId"
 * field, and tests read it or set its fields directly in the store.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.activity.SelectSingleUserActivity;
import net.fenrezo.app.oa.activity.GuardOutTicketActivity;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;
import net.fenrezo.app.oa.activity.OutTicketDetailActivity;
import net.fenrezo.app.oa.activity.OutTicketEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Out-of-school slips: the guard confirms that a student has left ("oa/guardOutTicket"), and the
 * teacher withdraws a slip from its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class OutTicketJobTest {
    /**
     * A fresh instance for each test: setUp builds it and logs in, and tearDown stops its server.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void theGuardConfirmsThatTheStudentHasLeft() throws Exception {
        // The confirm button text appears only after rows load, so waiting for it proves at least
        // one pending row is drawn.
        GuardOutTicketActivity guard = mOa.open("oa/guardOutTicket");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(guard, "确认出校"));
        assertTrue(OaTestSupport.shows(guard, "王小明"));
        assertTrue(OaTestSupport.shows(guard, "未出校"));

        RecyclerView list = ((XLRecyclerView) guard.findViewById(R.id.rv_guard_out_ticket)).getRecyclerView();
        // Taps the confirm button in the first row. The assertions that follow take that row to be
        // slip 7001.
        list.getChildAt(0).findViewById(R.id.tv_guard_out_ticket_allow).performClick();
        JSONObject slip = slip(7001);
        OaTestSupport.waitFor(() -> OaTestSupport.shows(guard, "已出校"));
        // The record in the store must change as well as the label, so both its status and the
        // confirming manager's name are checked.
        assertEquals(1, slip.getIntValue("bStatus"));
        assertEquals("李静", slip.getString("manager"));
        assertTrue(OaTestSupport.shows(guard, "已出校"));
    }

    @Test
    public void theTeacherIssuesASlipFromHisList() throws Exception {
        NewCheckOnActivity checkOn = mOa.open("oa/checkOnManageNew");
        ViewPager pager = checkOn.findViewById(R.id.vp_checkOnBase_viewPager);
        // The pager gets an adapter only after the screen's first load, so the wait checks two
        // things: an adapter is set, and it has at least one page.
        OaTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        OaTestSupport.waitFor(() -> OaTestSupport.shows(checkOn, "王小明"));
        assertTrue(OaTestSupport.shows(checkOn, "王小明"));
        checkOn.findViewById(R.id.tv_out_ticket_create).performClick();
        // Tapping create starts the edit screen from the attendance screen. Building it from that
        // intent gives it the extras the app passes.
        OutTicketEditActivity edit = Robolectric.buildActivity(OutTicketEditActivity.class, shadowOf(checkOn).getNextStartedActivity()).setup().get();

        // The student is picked from the head teacher's class.
        edit.findViewById(R.id.ll_out_ticket_edit_choose_student).performClick();
        // The edit screen starts the picker for a result. This intent is kept so the picker's
        // result can be handed back below.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SelectSingleUserActivity students = Robolectric.buildActivity(SelectSingleUserActivity.class, pick).setup().get();
        RecyclerView rows = ((XLRecyclerView) students.findViewById(R.id.rv_select_single_student)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rows, "刘洋"));
        // Matches rows by the name shown in them. The click goes to the row's inner item view, not
        // the row itself.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OaTestSupport.shows(rows.getChildAt(i), "刘洋")) {
                rows.getChildAt(i).findViewById(R.id.ll_user_main_item).performClick();
            }
        }
        // Activities built by hand do not pass results to each other, so the picker's result code
        // and intent are delivered to the edit screen here, before the form is filled.
        shadowOf(edit).receiveResult(pick, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        ((TextView) edit.findViewById(R.id.et_out_ticket_edit_reason)).setText("牙疼，家长接去看牙医");
        edit.findViewById(R.id.title_right_text).performClick();
        // The test takes the edit screen's finishing as the sign that the submission is done.
        OaTestSupport.waitFor(edit::isFinishing);

        assertTrue(edit.isFinishing());
        // The new slip is found by its cause text, which only this test uses. The two id fields
        // are checked under the names the server stores them with.
        JSONObject issued = mOa.server.server.store().find("oaOutTickets", "cause", "牙疼，家长接去看牙医");
        assertEquals("stu3", issued.getString("sdudentId"));
        assertEquals("tch1", issued.getString("sponnerId"));
    }

    @Test
    public void theTeacherWithdrawsASlip() throws Exception {
        OutTicketDetailActivity detail = openSlip("王小明的批条");
        TextView action = detail.findViewById(R.id.title_right_text);
        // The recall icon hides once the slip (not withdrawn) has loaded.
        OaTestSupport.waitFor(() -> detail.findViewById(R.id.iv_out_ticket_detail_callback).getVisibility() == View.GONE);
        // The action reads as the withdraw label only after the slip loads, so checking it here
        // makes sure the click below hits that action.
        assertEquals("撤回", action.getText().toString());
        action.performClick();
        // After the withdraw request, the same title action switches to the reissue label, and the
        // wait watches for that.
        OaTestSupport.waitFor(() -> "重新发起".contentEquals(action.getText()));

        assertEquals("重新发起", action.getText().toString());
        // The store record's status changes as well, not just the label.
        assertEquals(2, slip(7001).getIntValue("bStatus"));
    }

    @Test
    public void theTeacherReissuesAWithdrawnSlip() throws Exception {
        // Both fields are set before the screen loads, so the detail page opens with the reissue
        // action already showing.
        slip(7001).put("rollBackStatus", 1);
        slip(7001).put("bStatus", 2);
        OutTicketDetailActivity detail = openSlip("王小明的批条");
        TextView action = detail.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> "重新发起".contentEquals(action.getText()));
        action.performClick();
        // The reissue action only opens the edit screen. That screen is built from the intent and
        // submitted with a new cause.
        OutTicketEditActivity edit = Robolectric.buildActivity(OutTicketEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.et_out_ticket_edit_reason)).setText("发烧，家长接回就医");
        edit.findViewById(R.id.title_right_text).performClick();
        OaTestSupport.waitFor(edit::isFinishing);

        assertTrue(edit.isFinishing());
        // Reissuing resets both status fields to 0 and changes the cause on the same record, 7001,
        // which is checked directly.
        assertEquals(0, slip(7001).getIntValue("rollBackStatus"));
        assertEquals(0, slip(7001).getIntValue("bStatus"));
        assertEquals("发烧，家长接回就医", slip(7001).getString("cause"));
    }

    /** The teacher taps the slip's row on the attendance screen's slips page. */
    private OutTicketDetailActivity openSlip(String title) throws InterruptedException {
        // Goes through the attendance screen rather than a route, so the detail page receives the
        // extras that a list row passes.
        NewCheckOnActivity checkOn = mOa.open("oa/checkOnManageNew");
        ViewPager pager = checkOn.findViewById(R.id.vp_checkOnBase_viewPager);
        OaTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        RecyclerView rows = ((XLRecyclerView) checkOn.findViewById(R.id.rv_out_ticket_list)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rows, title));
        // Clicks each row whose text contains the title. The detail below is built from the first
        // intent started after these clicks.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OaTestSupport.shows(rows.getChildAt(i), title)) {
                rows.getChildAt(i).performClick();
            }
        }
        return Robolectric.buildActivity(OutTicketDetailActivity.class, shadowOf(checkOn).getNextStartedActivity()).setup().get();
    }

    private JSONObject slip(long id) {
        // The bachId field is stored as a string, so the numeric id is converted before the
        // lookup.
        return mOa.server.server.store().find("oaOutTickets", "bachId", String.valueOf(id));
    }
}
