package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicStorePayActivity;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkIntroductionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Browsing a book's lessons (magic2/getUnitListNew, syncClass2/getUnitList), reached from the
 * practice list's app and its book: units with their lessons; starting the first lesson the first
 * time opens the magic-work introduction; a sync class's lesson opens its game or its order window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicLessonJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    @Test
    public void lessonsOfTheBookAreListedAndTheFirstStarts() throws Exception {
        // a first use: the introduction not yet shown (an earlier test's work may have shown it, and the setting outlives a test)
        net.fenrezo.android.common.setting.SettingUtil.setSpAsBoolean(MagicWorkIntroductionActivity.SP_IS_SHOWN, false);
        MagicLessonActivity activity = MagicTestEnv.lessons("cloudLearn/magicWorkHome").get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 草原"));
        assertTrue(MagicTestEnv.shows(root, "第一单元"));
        assertEquals("开始挑战", ((android.widget.TextView) activity.findViewById(R.id.tv_magic_work_unit_start)).getText().toString());

        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicWorkIntroductionActivity.class.getName(), next.getComponent().getClassName());
        // the introduction shows its title and a word on each button; 开始答题 opens the questions
        Activity introduction = Robolectric.buildActivity(MagicWorkIntroductionActivity.class, next).setup().get();
        for (String word : new String[]{"魔法作业介绍", "返回", "魔法作业特色", "开始答题"}) {
            assertTrue(word, MagicTestEnv.shows(introduction.getWindow().getDecorView(), word));
        }
        introduction.findViewById(R.id.btn_start).performClick();
        assertEquals(MagicWorkQuestionActivity.class.getName(), shadowOf(introduction).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncClassBookListsItsUnitsLessonsAndALessonOpensItsGame() throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.homework");
        org.robolectric.android.controller.ActivityController<MagicLessonActivity> screen = MagicTestEnv.lessons("cloudLearn/syncTrainHome");
        MagicLessonActivity activity = screen.get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 分数乘法"));
        assertTrue(MagicTestEnv.shows(root, "第一单元"));
        assertTrue(MagicTestEnv.shows(root, "1 分数乘法"));
        // the child's one game of sl1 (syncResults: score 8, right rate 80)
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "已获得8分"));
        assertTrue(MagicTestEnv.shows(root, "已获得8分"));
        assertTrue(MagicTestEnv.shows(root, "80%"));

        // The bought sync class's game (syncClass2/getSyncGameRand) opens on the server's game page.
        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        MagicTestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonSyncWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(String.valueOf(game.getExtras()).contains("/magic/syncgame.html?cId=sg"));

        // the page is the stand-in's form (its WebView runs no scripts): a game of 9 is sent, and
        // back on the lessons their totals count it
        LessonSyncWebViewActivity page = Robolectric.buildActivity(LessonSyncWebViewActivity.class, game).create().get();
        String url = shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.frameLayout_webView_content)).getChildAt(0)).getLastLoadedUrl();
        com.alibaba.fastjson.JSONArray results = test.server.store().list("syncResults");
        int before = results.size();
        net.fenrezo.android.common.CommonTestServer.sendForm(url, "score=9");
        assertEquals(before + 1, results.size());
        screen.pause().resume();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "已获得17分"));
        assertTrue(MagicTestEnv.shows(root, "85%"));
    }

    @Test
    public void unboughtBooksLaterLessonOffersItsPurchase() throws Exception {
        MagicLessonActivity activity = MagicTestEnv.lessons("cloudLearn/magicWorkHome").get();
        // magic2/getUnitListNew: the unbought book's second lesson (2 丁香结) is limited.
        final BaseQuickAdapter<?, ?> lessons = (BaseQuickAdapter<?, ?>) ((XLRecyclerView) activity.findViewById(R.id.rv_magic_lesson)).getRecyclerView().getAdapter();
        MagicTestEnv.waitFor(() -> lessons.getData().size() == 3 && ((M_AppCenterUnitLessonInfo) lessons.getData().get(1)).isLimited());
        // the order window waits for a locked lesson
        assertFalse(activity.findViewById(R.id.fl_magicLesson_window).isShown());
        android.support.v7.widget.RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.rv_magic_lesson)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MagicTestEnv.shows(list.getChildAt(i), "2 丁香结")) {
                list.getChildAt(i).findViewById(R.id.tv_magic_work_unit_start).performClick();
            }
        }
        // The order window: the membership and the app (no trial for magic work).
        final ViewGroup options = activity.findViewById(R.id.ll_magicOrder_buyContainer);
        MagicTestEnv.waitFor(() -> options.getChildCount() == 2);
        assertTrue(MagicTestEnv.shows(options, "开通会员（1个月）"));
        options.getChildAt(1).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicStorePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("app1", pay.getStringExtra("appId"));
    }

    @Test
    public void teachersSyncBookShowsItsClassLevelsWhenAStudentIsAtTheLowest() throws Exception {
        MagicTestEnv.loginAs("teacher01", "js2024lj");
        // 王小红 played the first lesson's game too and reached the lowest level, 5 (榜上无名).
        JSONObject result = new JSONObject();
        result.put("studentId", "stu2");
        result.put("unitId", "sl1");
        result.put("score", 5);
        test.server.store().list("syncResults").add(result);
        MagicLessonActivity activity = MagicTestEnv.lessons("cloudLearn/syncTrainHome").get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 分数乘法"));
        // The header's levels of the class: 王小明's 8; the lowest level is not drawn.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_magic_work_school_container)).getChildCount());
    }

    /** Opens the unbought sync class's first lesson's game: limited, the order window comes up. */
    private MagicLessonActivity openLimitedGame() throws Exception {
        test.server.store().list("magicPurchases").clear();
        MagicLessonActivity activity = MagicTestEnv.lessons("cloudLearn/syncTrainHome").get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 分数乘法"));
        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        final ViewGroup options = activity.findViewById(R.id.ll_magicOrder_buyContainer);
        MagicTestEnv.waitFor(() -> options.getChildCount() == 3);
        return activity;
    }

    @Test
    public void unboughtSyncClassOffersATrialPlayWhileItsTrialsLast() throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.homework");
        // 王小明 has played one of the book's three trial games (syncResults).
        MagicLessonActivity activity = openLimitedGame();
        ViewGroup options = activity.findViewById(R.id.ll_magicOrder_buyContainer);
        assertTrue(MagicTestEnv.shows(options, "免费试玩（剩余2次）"));
        options.getChildAt(2).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonSyncWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(String.valueOf(game.getExtras()).contains("/magic/syncgame.html?cId=sg"));
    }

    @Test
    public void unboughtSyncClassAfterItsTrialsStaysLockedThroughTheUnpaidMembership() throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.user");
        for (int i = 0; i < 2; i++) {
            JSONObject result = new JSONObject();
            result.put("studentId", "stu1");
            result.put("unitId", "sl1");
            result.put("score", 5);
            test.server.store().list("syncResults").add(result);
        }
        MagicLessonActivity activity = openLimitedGame();
        final ViewGroup options = activity.findViewById(R.id.ll_magicOrder_buyContainer);
        // The trials are used: the trial option takes no tap.
        assertFalse(options.getChildAt(2).isEnabled());

        // The membership opens the VIP centre; billing answers unpaid, so the game stays limited.
        options.getChildAt(0).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), vip.getComponent().getClassName());
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class, vip).setup().get();
        final BaseQuickAdapter<?, ?> services = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) centre.findViewById(R.id.rv_vip)).getRecyclerView().getAdapter();
        MagicTestEnv.waitFor(() -> services.getData().size() > 0);
        centre.finish();
        shadowOf(activity).receiveResult(vip, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        final View window = activity.findViewById(R.id.fl_magicLesson_window);
        assertEquals(View.GONE, window.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the start button takes no double tap
        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        MagicTestEnv.waitFor(() -> window.getVisibility() == View.VISIBLE && options.getChildCount() == 3);

        // Buying the app opens its order (memberService/getOrderList: the app at its price).
        options.getChildAt(1).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicStorePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("app2", pay.getStringExtra("appId"));
    }
}
