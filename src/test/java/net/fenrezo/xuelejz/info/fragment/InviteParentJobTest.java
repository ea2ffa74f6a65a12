/*
 * Robolectric tests of the invite-a-parent flow, each starting from the family screen and driving
 * InviteFragmentActivity through its input, confirm and sent steps. setUp opens the family screen
 * through the my tab, taps its invite button and waits for the picture code image, so every test
 * begins on the input step. The helpers share the activity field: enter fills the three inputs and
 * calls next, next taps the step bar's next button, and text reads any TextView by id. Results are
 * checked on screen and in the server store's familyInvites records.
 */
package net.fenrezo.xuelejz.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.activity.MyFamilyActivity;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Invite another parent: the family screen's invite (我的 → 家庭信息) opens the steps (who, confirm, sent); the
 * invitation reaches the invited account, or an SMS goes to a new mobile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class InviteParentJobTest {
    private StandInServer server;
    private InviteFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // 我的 → 家庭信息, and the family screen's invite
        MyFamilyActivity family = AppJobs.myTabRow("家庭信息", MyFamilyActivity.class);
        InfoJobs.idle();
        family.findViewById(R.id.bt_action_select).performClick();
        activity = AppJobs.follow(family, InviteFragmentActivity.class);
        // Waits for the picture code image to get a drawable, which shows that the input step is
        // ready for a code.
        InfoJobs.await(() -> ((ImageView) activity.findViewById(R.id.reset_verification_code)).getDrawable() != null);
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    private void next() {
        // Taps closer than half a second apart count as one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The button is looked up inside custom_switch, the step bar, not by id across the whole
        // activity.
        activity.findViewById(R.id.custom_switch).findViewById(R.id.tv_next).performClick();
    }

    /**
     * Fills the relation, the target account and whatever code Code currently holds, which the
     * tests treat as the picture's code, then moves on with next.
     */
    private void enter(String relative, String target) {
        ((EditText) activity.findViewById(R.id.relative_name)).setText(relative);
        ((EditText) activity.findViewById(R.id.target_userid)).setText(target);
        ((EditText) activity.findViewById(R.id.verify_code)).setText(Code.getInstance().getCode());
        next();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountIsInvitedAfterConfirming() throws Exception {
        enter("爸爸", "parent02");
        // The confirm step appears only after a server lookup, and user_id may not exist yet, so
        // the view is checked for null before its text is read.
        InfoJobs.await(() -> activity.findViewById(R.id.user_id) != null && text(R.id.user_id).length() > 0);
        assertEquals("par2", text(R.id.user_id));
        assertEquals("张伟", text(R.id.user_name));

        next();
        InfoJobs.await(() -> activity.findViewById(R.id.send_verify_layout).getVisibility() == View.VISIBLE);

        assertEquals("邀请已发送，等待对方确认", text(R.id.verify_finish_tip));
        assertEquals("已邀请爸爸", text(R.id.user_relative_name));
        // The invitation record is keyed by the invited user id par2, not by the typed login name
        // parent02, and must carry the current child stu1 and the relation that was typed.
        JSONObject invite = server.store().find("familyInvites", "toUserId", "par2");
        assertEquals("stu1", invite.getString("studentId"));
        assertEquals("爸爸", invite.getString("relation"));
    }

    @Test
    public void newMobileGetsTheInvitationBySms() throws Exception {
        enter("爷爷", "13700000009");
        InfoJobs.await(() -> activity.findViewById(R.id.phone_number2) != null && text(R.id.phone_number2).length() > 0);
        // An unregistered mobile gets no account card: invite_layout stays hidden while the number
        // is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.invite_layout).getVisibility());

        next();
        InfoJobs.await(() -> activity.findViewById(R.id.send_verify_layout).getVisibility() == View.VISIBLE);

        assertEquals("邀请短信已发送，对方注册后即可成为家长", text(R.id.verify_finish_tip));
        assertEquals("13700000009", text(R.id.phone_number));
        // The store holds an account for the new mobile, and its user id is used to find the
        // invitation sent to it.
        String invited = server.store().account("13700000009").getString("userid");
        assertEquals("爷爷", server.store().find("familyInvites", "toUserId", invited).getString("relation"));
    }

    @Test
    public void unknownAccountIsShownAndNotInvited() throws Exception {
        enter("爸爸", "nobody99");
        // An unknown account keeps the input step and shows an error message instead of moving on.
        InfoJobs.await(() -> text(R.id.invite_error_result).length() > 0);

        assertEquals("该账号不存在", text(R.id.invite_error_result));
        // No invitation at all for stu1 shows that the failed lookup wrote nothing.
        assertNull(server.store().find("familyInvites", "studentId", "stu1"));
    }

    @Test
    public void wrongPictureCodeGoesNowhere() throws Exception {
        ((EditText) activity.findViewById(R.id.relative_name)).setText("爸爸");
        ((EditText) activity.findViewById(R.id.target_userid)).setText("parent02");
        ((EditText) activity.findViewById(R.id.verify_code)).setText("#0#0");
        next();
        // There is no change to wait for, so a single idle is enough before checking that the
        // input fragment is still the one shown.
        InfoJobs.idle();

        assertEquals(InviteInputFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_container).getClass());
        assertNull(server.store().find("familyInvites", "studentId", "stu1"));
    }

    @Test
    public void previousStepFromTheConfirmPageIsStepOneAgain() throws Exception {
        enter("爸爸", "parent02");
        InfoJobs.await(() -> activity.findViewById(R.id.user_id) != null && text(R.id.user_id).length() > 0);

        // (the bar's layout gives 上一步 no height, so no finger reaches it: clicked as next() does)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.custom_switch).findViewById(R.id.tv_pre).performClick();
        // Runs the work queued by the click so that main_container holds the input fragment again.
        ShadowLooper.idleMainLooper();

        assertEquals(InviteInputFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_container).getClass());
        assertEquals("下一步", text(R.id.tv_next));
    }
}
