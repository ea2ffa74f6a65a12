/*
 * Runs a family invitation end to end. In setUp, parent03 asks the server to make parent01 a
 * parent of stu3, and the resulting 301 message to par1 is kept. parent01 then logs in and opens
 * the invitation from its push. The tests accept it, decline it, or recover from a failed first
 * load. Each check reads the server's store directly: the invite's status and par1's children.
 */
package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.PushIdJobTest;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServer;

/**
 * Answer a family invitation: parent03 invites parent01 to be a parent of 刘洋; the push (301)
 * opens the invitation, which parent01 accepts or declines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class InviteDetailJobTest {
    private StandInServer server;
    /**
     * The last 301 message that setUp found for par1; its functionId is the invite's eventId, and
     * its inboxId goes with the tapped push.
     */
    private JSONObject message;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // parent03 invites parent01 as the other parent of its child
        InfoJobs.login("parent03", "xl2024lq");
        AtomicBoolean invited = new AtomicBoolean();
        // Sent while parent03 is logged in. Success only raises the flag that the wait below
        // polls.
        Api.ready.inviteParent("stu3", "parent01", "妈妈").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                invited.set(true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // InfoJobs.await pumps the main looper until the answer is handled, failing after 30
        // seconds.
        InfoJobs.await(invited::get);
        // par1 is the server's id for parent01. When several 301 messages exist, the last one in
        // store order wins.
        for (JSONObject sent : server.store().findAll("messages", "toUserId", "par1")) {
            if ("301".equals(sent.getString("functionType"))) {
                message = sent;
            }
        }
        ActivityCollector.getActivityStack().clear();
        // Replaces parent03's session with parent01's, so the invitation is opened by the invited
        // account.
        AppJobs.logIn("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    /**
     * Opens the invitation as a tap on its push would, and waits until the server's details fill
     * the info text. It checks the child's name and that the time shown is the message's own time
     * as formatted by DateTimeUtil.friendlyTime2.
     */
    private InviteDetailActivity openFromPush() throws Exception {
        InviteDetailActivity detail = PushIdJobTest.tapPush("301", message.getString("functionId"),
                message.getString("inboxId"), InviteDetailActivity.class);
        TextView info = detail.findViewById(R.id.tv_info_invite);
        InfoJobs.await(() -> info.getText().length() > 0);
        assertTrue(info.getText().toString().contains("刘洋"));
        // sent just now (messageTime in ms), not 1970-01-01
        assertEquals(DateTimeUtil.friendlyTime2(message.getLongValue("messageTime")),
                ((TextView) detail.findViewById(R.id.tv_time_invite)).getText().toString());
        return detail;
    }

    private String inviteStatus() {
        // Looks the invite up by eventId, using the message's functionId, and returns the status
        // the server stored for it.
        return server.store().find("familyInvites", "eventId", message.getString("functionId")).getString("status");
    }

    @Test
    public void acceptingMakesTheChildOneOfMine() throws Exception {
        InviteDetailActivity detail = openFromPush();

        detail.findViewById(R.id.btn_agree_invite).performClick();
        // The toast is the only sign the accept answer was handled, so the wait polls it instead
        // of a fixed delay.
        InfoJobs.await(() -> "已加入".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        // "1" is the accepted status, as opposed to the "2" the decline test expects.
        assertEquals("1", inviteStatus());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_result_invite).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.sl_agree_invite).getVisibility());
        boolean mine = false;
        // OR-accumulates over par1's children, so the result is true if any child's studentId is
        // stu3.
        for (Object child : server.store().user("par1").getJSONArray("children")) {
            mine |= "stu3".equals(((JSONObject) child).getString("studentId"));
        }
        assertTrue(mine);
    }

    @Test
    public void decliningLeavesTheChildOut() throws Exception {
        InviteDetailActivity detail = openFromPush();

        detail.findViewById(R.id.btn_deny_invite).performClick();
        InfoJobs.await(() -> detail.findViewById(R.id.iv_result_invite).getVisibility() == View.VISIBLE);

        // refused, as the family list's adapter reads "2"
        assertEquals("2", inviteStatus());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_result_invite).getVisibility());
        // par1 keeps the two children it already had: declining added none.
        assertEquals(2, server.store().user("par1").getJSONArray("children").size());
    }

    @Test
    public void reloadAfterAFailedLoadShowsTheInvitation() throws Exception {
        // the first fetch finds no message; it is there when the error view's reload asks again
        server.store().list("messages").remove(message);
        InviteDetailActivity detail = PushIdJobTest.tapPush("301", message.getString("functionId"),
                message.getString("inboxId"), InviteDetailActivity.class);
        View indicator = detail.findViewById(R.id.liv_invite);
        // The indicator turning visible marks the failed load; only then is the message put back
        // for the reload.
        InfoJobs.await(() -> indicator.getVisibility() == View.VISIBLE);
        server.store().list("messages").add(message);

        AppJobs.tap(indicator);
        TextView info = detail.findViewById(R.id.tv_info_invite);
        InfoJobs.await(() -> info.getText().length() > 0);

        assertTrue(info.getText().toString().contains("刘洋"));
        assertTrue(info.isShown());
        // After a successful reload the indicator is hidden with GONE, not merely made invisible.
        assertEquals(View.GONE, indicator.getVisibility());
    }
}
