/*
 * Runs the app's start chain against a local StandInServer whose address is put in the xl.server
 * system property. Each test builds real screens with Robolectric, then follows the intents they
 * start through AppJobs and builds the next screen from each intent. State carries from one test
 * to the next: the server's store, the login held by LoginManager, and the activity stack. Setup
 * clears the API base address and the activity stack, and each test ends by letting replies still
 * in flight land before the next one starts.
 */
package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.app.learnrecord.activity.AnswerQuestionActivity;
import net.fenrezo.xuelejz.common.activity.CoachWindowActivity;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelejz.common.activity.ParentRegisterActivity;
import net.fenrezo.xuelejz.common.activity.SimplePassWordActivity;
import net.fenrezo.xuelejz.common.activity.SplashActivity;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.common.util.BusinessHelper;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.server.StandInServer;

/**
 * The start chain: the splash opens the login screen when nobody is logged in; logging in opens the
 * main screen with its tabs; a later start logs in again by itself; an expired token leads back to
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class AppStartJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port. The port actually bound is read back for the setting and
        // for later checks on loaded URLs.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so no later class picks up an address
        // that no longer answers.
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The answers still on their way reach this test's screens, not the next test's setup. */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Before
    public void useTheServerSetting() {
        // Drops any base address an earlier test class set, so calls go by the xl.server setting
        // of this class's server.
        XLApiManager.ready().baseUrl(null);
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        ActivityCollector.getActivityStack().clear();
    }

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() throws Exception {
        BusinessHelper.logOut();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric does not launch the started activity itself, so the test inspects the intent
        // the splash started and gives AppJobs 30000 as its limit.
        Intent next = AppJobs.nextStarted(30000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginOpensTheMainScreenWithItsTabs() throws Exception {
        // The result of logIn serves as a controller whose get() yields the MainActivity it
        // opened.
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        for (String tab : new String[]{"首页", "学习大数据", "空间", "我的"}) {
            assertTrue(tab, AppJobs.showsText(main.getWindow().getDecorView(), tab));
        }
        // the bar of 首页: the sign-in mark, 全部作业 and the message icon side by side, none over another
        View[] marks = {main.findViewById(R.id.fl_actionBar_signIn), main.findViewById(R.id.title_right_text), main.findViewById(R.id.iv_message_tip)};
        // getLocationInWindow fills a two-element array with x then y, so each mark gets its own
        // pair; only x is compared.
        int[][] at = new int[marks.length][2];
        for (int i = 0; i < marks.length; i++) {
            assertTrue(marks[i].isShown());
            marks[i].getLocationInWindow(at[i]);
            // Each mark is compared with every mark before it, so all three pairs are checked
            // once.
            for (int j = 0; j < i; j++) {
                // Two horizontal spans overlap when each starts before the other ends. For
                // example, x=10 with width 20 and x=25 with width 10 give 25 < 30 and 10 < 35, so
                // the assertion fails.
                assertFalse(j + " under " + i, at[i][0] < at[j][0] + marks[j].getWidth() && at[j][0] < at[i][0] + marks[i].getWidth());
            }
        }
        assertEquals("parent01", LoginManager.getInstance().getLogin().getLoginUserId());
    }

    @Test
    public void becomingAParentOpensItsPageWhichTheServerServes() throws Exception {
        BusinessHelper.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_new_student).performClick();
        // The new-student link on the login screen should start the parent registration page.
        Intent intent = AppJobs.nextStarted(30000);
        assertEquals(ParentRegisterActivity.class.getName(), intent.getComponent().getClassName());
        ParentRegisterActivity page = Robolectric.buildActivity(ParentRegisterActivity.class, intent).setup().get();
        // the white list (asked without a log-in) allows the page
        for (int i = 0; i < 500 && shadowOf(page.getWebView()).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A foreign address must stay blocked, which shows the list does not simply allow
        // everything.
        assertFalse(URLWhiteListManager.getInstance().isInWhiteList("http://elsewhere.example/"));
        assertTrue(URLWhiteListManager.getInstance().isInWhiteList(intent.getStringExtra(CommonWebViewActivity.PARAM_URL)));
        assertEquals(View.GONE, page.findViewById(R.id.iv_webView_blockedUrl).getVisibility());

        // the web view loads the page's path on the server setting (the stand-in), which serves it
        URL loaded = new URL(shadowOf(page.getWebView()).getLastLoadedUrl());
        // Only port and path are compared, since the page's own URL and the loaded one may differ
        // in host.
        assertEquals(server.getPort(), loaded.getPort());
        assertEquals(new URL(intent.getStringExtra(CommonWebViewActivity.PARAM_URL)).getPath(), loaded.getPath());
        HttpURLConnection served = (HttpURLConnection) loaded.openConnection();
        assertEquals(200, served.getResponseCode());
        // A Scanner split on the start-of-input anchor returns the whole body as one token.
        String html = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The page's title is read from the store's webPages entry, so the served HTML must come
        // from that data.
        assertTrue(html.contains(server.store().object("webPages").getJSONObject("apps/familyinvite").getString("title")));
    }

    @Test
    public void splashLogsInByItselfOnceLoggedIn() throws Exception {
        // The first screen is torn down before the splash starts, leaving only the login saved by
        // LoginManager.
        AppJobs.logIn("parent01", "xl2024jz").pause().stop().destroy();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppJobs.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredTokenLeadsBackToLogin() throws Exception {
        AppJobs.logIn("parent01", "xl2024jz");
        // Removing the current token from the store makes the server reject it on the next call.
        server.store().dropToken(LoginManager.getInstance().getToken());
        // The next call answers state -1: the app's TokenExpiredHandler asks to log in again.
        Api.ready.getRoles().request(null);
        // Waits until the newest dialog is an AlertDialog. Its positive button is the one that
        // leads to the login screen.
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppJobs.nextStarted(30000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheChildsFinishedCoachTask() throws Exception {
        // An earlier log-in of this class may have been shown the task already.
        server.store().find("coachTasks", "taskId", "ct1").put("reported", false);
        AppJobs.logIn("parent01", "xl2024jz");
        Intent popup = AppJobs.opened(CoachWindowActivity.class);
        assertNotNull(popup);
        // The coach window is built from the intent the login flow recorded for
        // CoachWindowActivity.
        CoachWindowActivity coach = Robolectric.buildActivity(CoachWindowActivity.class, popup).setup().get();
        ViewPager cards = coach.findViewById(R.id.vp_card);
        // Exactly one card page is expected for this parent.
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("数学", ((TextView) cards.findViewById(R.id.tv_subject_name)).getText().toString());
        // ct1 is done (a smart coaching, coachType 0): its result, not "没有练习", its ten answers 80% right.
        assertEquals("王小明 · 新掌握知识点1个", ((TextView) cards.findViewById(R.id.tv_coach_result_content)).getText().toString());
        assertEquals("80%", ((TextView) cards.findViewById(R.id.tv_right_rate)).getText().toString());
        // its knowledge point's stars (one to three) are three stars, not a row of them tiled across the card
        assertTrue(cards.findViewById(R.id.rb_knowledgeDetail_materLevel).getWidth() < cards.getWidth() / 2);

        // its 答题情况: the ten questions of the task's round, two of them wrong
        cards.findViewById(R.id.tv_btn_bottom).performClick();
        // The intent started by the bottom button is turned into the answers screen.
        AnswerQuestionActivity answers = Robolectric.buildActivity(AnswerQuestionActivity.class, shadowOf(coach).getNextStartedActivity()).setup().get();
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((net.fenrezo.android.extension.recycler.XLRecyclerView) answers.findViewById(R.id.rv_answer_question)).getRecyclerView().getAdapter();
        // Rows arrive from the server after setup, so the test waits for all ten.
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> rows.getData().size() == 10);
        assertEquals("the round's questions", 10, rows.getData().size());
        // Questions with rw equal to 0 count as wrong. Two wrong out of ten matches the 80% right
        // rate checked above.
        assertEquals(2, rows.getData().stream().filter(q -> ((net.fenrezo.app.learnrecord.model.QuestionDto.QuestionDetailBean) q).rw == 0).count());
    }

    @Test
    public void firstLoginAsksForANewPassword() throws Exception {
        // The test keeps this record and reads the same reference at the end, so it relies on the
        // store handing back its live entry.
        JSONObject account = server.store().user("par3");
        account.put("status", "5");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("parent03");
        ((EditText) login.findViewById(R.id.login_password)).setText("xl2024lq");
        login.findViewById(R.id.login_submit).performClick();
        Intent next = AppJobs.nextStarted(30000);
        // Intents with no component are skipped until one names a screen.
        while (next != null && next.getComponent() == null) {
            next = AppJobs.nextStarted(30000);
        }
        assertEquals(SimplePassWordActivity.class.getName(), next.getComponent().getClassName());

        SimplePassWordActivity reset = Robolectric.buildActivity(SimplePassWordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_reset_password)).setText("liu2025qiang");
        ((EditText) reset.findViewById(R.id.et_reset_password_sure)).setText("liu2025qiang");
        reset.findViewById(R.id.tv_next_step).performClick();
        // Runs until the reset screen finishes or 30 seconds pass. Each round drains started
        // intents with a 100 ms limit.
        for (long until = System.currentTimeMillis() + 30000; !reset.isFinishing() && System.currentTimeMillis() < until; ) {
            AppJobs.nextStarted(100);
        }
        // The new password and status must have reached the server's record, and the reset must
        // not leave anyone logged in.
        assertEquals("liu2025qiang", account.getString("password"));
        assertEquals("1", account.getString("status"));
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
