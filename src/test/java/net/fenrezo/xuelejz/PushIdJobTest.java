/*
 * Simulates tapping a push notification while a parent is logged in, and checks that each function
 * type opens its screen and acts on the push's functionId. tapPush delivers a notification whose
 * extras are a JSON payload, sends its content intent as the tap, and picks the started screen
 * from those AppJobs recorded. Each test then works that screen against the StandInServer store:
 * joining a class, showing a space, listing join requests, opening a red envelope, or inviting a
 * parent. Setup logs in fresh before every test.
 */
package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.space.activity.ApplyMemberManageActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.activity.JoinClassStateActivity;
import net.fenrezo.xuelejz.info.activity.NewClassNoAccountActivity;
import net.fenrezo.xuelejz.info.fragment.InviteFragmentActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * A tapped push (messageType 2) opens its function's screen with the push's id (functionId), the
 * main screen running: join a class by code (405), a space's page (252), its management (253),
 * its join requests (255), a red envelope (xl_3301), inviting a child's other parent (302).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class PushIdJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; getPort returns the one chosen.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The answers still on their way reach this test's screens, not the next test's setup. */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Before
    public void logIn() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        // Each test starts from a fresh login, after the base address and activity stack are
        // reset.
        AppJobs.logIn("parent01", "xl2024jz");
    }

    /** Taps the push of this function and opens the screen it starts. */
    public static <T extends Activity> T tapPush(String functionType, String functionId, Class<T> screen) throws Exception {
        // The message id defaults to "m" plus the function type, for example "m405" for a class
        // join.
        return tapPush(functionType, functionId, "m" + functionType, screen);
    }

    /** Taps the push of this function, sent as the server's message of this id, and opens the screen it starts. */
    public static <T extends Activity> T tapPush(String functionType, String functionId, String messageId, Class<T> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is built by string joining with no escaping, so the arguments must not
        // contain quotes. For ("252", "1:cls1") it reads
        // {"messageType":"2","messageId":"m252","functionType":"252","functionId":"1:cls1"}.
        int id = JPushInterface.deliverNotification(app, "消息", "您有一条新消息", "{\"messageType\":\"2\",\"messageId\":\"" + messageId
                + "\",\"functionType\":\"" + functionType + "\",\"functionId\":\"" + functionId + "\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's content intent stands for the user's tap.
        shadowOf(manager).getNotification(id).contentIntent.send();
        // Runs the work the tap queued on the main thread before the started screens are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Screens recorded before the tap are dropped, so only one the tap started can match.
        AppJobs.opened.clear();
        Intent page = AppJobs.opened(screen);
        assertEquals(screen.getName(), page.getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built from its intent
        // and set up here.
        return Robolectric.buildActivity(screen, page).setup().get();
    }

    @Test
    public void joinClassPushJoinsByTheCodeTyped() throws Exception {
        NewClassNoAccountActivity join = tapPush("405", "cls2", NewClassNoAccountActivity.class);
        ((EditText) join.findViewById(R.id.et_classCode_newClass)).setText("SG4B01");
        join.findViewById(R.id.title_right_text).performClick();
        // Tapping the title's right text sends the code, and the screen finishes once the server
        // has answered.
        InfoJobs.await(join::isFinishing);

        // The screen started while finishing shows the join result.
        Intent state = shadowOf(join).getNextStartedActivity();
        assertEquals(JoinClassStateActivity.class.getName(), state.getComponent().getClassName());
        JoinClassStateActivity screen = Robolectric.buildActivity(JoinClassStateActivity.class, state).setup().get();
        assertEquals("加入成功", ((TextView) screen.findViewById(R.id.tv_joinClass_state)).getText().toString());
    }

    @Test
    public void spacePushOpensTheSpaceNamed() throws Exception {
        SpaceMemberDetailActivity space = tapPush("252", "1:cls1", SpaceMemberDetailActivity.class);
        View root = space.getWindow().getDecorView();
        InfoJobs.await(() -> AppJobs.showsText(root, "三年级(2)班"));
        assertTrue(AppJobs.showsText(root, "三年级(2)班"));
    }

    @Test
    public void spaceManagePushManagesTheSpaceNamed() throws Exception {
        SpaceManageActivity manage = tapPush("253", "1:cls1", SpaceManageActivity.class);
        View root = manage.getWindow().getDecorView();
        InfoJobs.await(() -> AppJobs.showsText(root, "三年级(2)班"));
        assertTrue(AppJobs.showsText(root, "三年级(2)班"));
    }

    @Test
    public void joinRequestPushListsTheSpacesRequests() throws Exception {
        // The true flag keeps the fields in insertion order.
        JSONObject apply = new JSONObject(true);
        apply.put("spaceId", "cls1");
        apply.put("userId", "stu2");
        apply.put("attendTime", "2026-12-16 09:00:00");
        // The request is added to the store before the tap, so the screen's query can return it.
        server.store().list("spaceApplies").add(apply);

        ApplyMemberManageActivity requests = tapPush("255", "1:cls1", ApplyMemberManageActivity.class);
        RecyclerView list = ((XLRecyclerView) requests.findViewById(R.id.xl_member_manage)).getRecyclerView();
        // The applicant's name is taken from the store, so the check follows whatever the user
        // record holds.
        String name = server.store().user("stu2").getString("username");
        // the server's rows (a list kept by an earlier screen may show first)
        InfoJobs.await(() -> list.getAdapter() != null && list.getChildCount() > 0 && AppJobs.showsText(list, name));
        assertTrue(AppJobs.showsText(list, name));
    }

    @Test
    public void redEnvelopePushOpensTheEnvelope() throws Exception {
        JSONObject red = new JSONObject(true);
        red.put("userId", "par1");
        red.put("redEnvelopeId", "red8");
        red.put("redType", "1");
        red.put("actionType", "1");
        red.put("money", "2.50");
        // The envelope is stamped with the current time, in the same pattern as other stored
        // times.
        red.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.store().list("redEnvelopes").add(red);

        BriberyMoneyActivity envelope = tapPush("xl_3301", "red8", BriberyMoneyActivity.class);
        // The envelope is asked of the server first: its countdown starts once it is there.
        TextView countdown = envelope.findViewById(R.id.tv_countdown_bribery_money);
        InfoJobs.await(() -> countdown.getText().length() > 0);
        // The open button becomes meaningful only after the countdown shows that the envelope data
        // has arrived.
        View open = envelope.findViewById(R.id.btn_open_bribery_money);
        open.performClick();
        View opened = envelope.findViewById(R.id.rl_bribery_money_open);
        // The opened panel shows after the open request returns, and it holds the stored amount.
        InfoJobs.await(() -> opened.getVisibility() == View.VISIBLE);
        assertEquals("2.50", ((TextView) envelope.findViewById(R.id.tv_amount_bribery_money)).getText().toString());
    }

    @Test
    public void inviteParentPushInvitesForTheChildNamed() throws Exception {
        InviteFragmentActivity invite = tapPush("302", "stu2", InviteFragmentActivity.class);
        // Waits for the verification image, since the code typed below is read from the same Code
        // instance that drew it.
        InfoJobs.await(() -> ((ImageView) invite.findViewById(R.id.reset_verification_code)).getDrawable() != null);
        ((EditText) invite.findViewById(R.id.relative_name)).setText("爸爸");
        ((EditText) invite.findViewById(R.id.target_userid)).setText("parent02");
        ((EditText) invite.findViewById(R.id.verify_code)).setText(Code.getInstance().getCode());
        // Advances the main looper one second so pending UI work settles before the step button is
        // pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first step looks up the typed account, and the user_id field fills once it is found.
        invite.findViewById(R.id.custom_switch).findViewById(R.id.tv_next).performClick();
        InfoJobs.await(() -> invite.findViewById(R.id.user_id) != null && ((TextView) invite.findViewById(R.id.user_id)).length() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second press of the same button sends the invitation.
        invite.findViewById(R.id.custom_switch).findViewById(R.id.tv_next).performClick();
        // The invite shows up as a store record whose toUserId is par2. Its studentId must be the
        // child named by the push.
        InfoJobs.await(() -> server.store().find("familyInvites", "toUserId", "par2") != null);

        assertEquals("stu2", server.store().find("familyInvites", "toUserId", "par2").getString("studentId"));
    }
}
