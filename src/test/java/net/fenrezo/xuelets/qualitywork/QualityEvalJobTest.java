/*
 * Robolectric tests that drive the quality-evaluation screens against a test server started with a
 * parent logged in, and check either what the server's store keeps or what the screens show. Four
 * tests open the evaluation list through fromEvaluationList, tap the evaluation's row and build
 * whatever screen the started intent names; one opens the evaluation from the home to-do list
 * instead. Tests change the server's answers by writing to mServer.server.store() before the
 * screen that fetches them loads. Time passes only through waitFor and the explicit looper loops,
 * which move the main looper's clock on and sleep so the server's answers can arrive.
 */
package net.fenrezo.xuelets.qualitywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryCompositeReportActivity;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import java.util.concurrent.Callable;
import java.time.Duration;

/**
 * Robolectric instruments the greendao database package so that shadows, such as the encrypted
 * open helper's, can apply to its classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class QualityEvalJobTest {
    /**
     * A fresh server for each test: started in setUp and stopped in tearDown, so store changes
     * made by one test never reach the next.
     */
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        mServer.stop();
        // The adapted screen is static, so it is cleared after each test; otherwise the density
        // that the report test's DeclaredOrientation adapted would carry over into the next test.
        DeclaredOrientation.forgetAdaptedScreen();
    }

    /**
     * Unlike MagicTestEnv.waitFor, this counts turns instead of reading the wall clock, and it
     * does not idle the looper once more after the condition holds.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            // The check comes before the idle, so the condition is called up to 1501 times; if it
            // holds on the first call, the looper is not run at all. Element 1 of the stack trace
            // is the caller, so the failure names the waiting line.
            if (i == 1500) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            // Each turn moves the looper's clock 20 ms forward, running the posted tasks that fall
            // due. The real sleep gives background threads, such as server calls, time to answer:
            // 1500 turns of 20 ms make the 30 s in the message.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The laid-out list row that shows the text, or null. */
    private static View row(android.app.Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // An exact 720×1280 measure and layout, forced on every call, makes the RecyclerView
        // create its rows; an unlaid list may hold no row views to find.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View view = findText(root, text);
        // Climbs until the parent is the RecyclerView, so the view returned is the row itself,
        // whose click the list handles. Text outside any RecyclerView climbs past the root and
        // gives null.
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * A depth-first search that returns the first match. Unlike MagicTestEnv.shows, it ignores
     * visibility, so a hidden TextView also matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 我的 → 素质评价, then the evaluation's row tapped once the list shows it: the screen it opens. */
    private static android.app.Activity fromEvaluationList(String state) throws Exception {
        final QualityEvalActivity list = AppJobs.myTabRow("素质评价", QualityEvalActivity.class);
        // The list fills only after the server answers, so this waits for both the row and the
        // state label; the state ("进行中" or "已结束") shows which state the server reported.
        waitFor(() -> row(list, "2024学年第一学期综合素质评价") != null && findText(list.getWindow().getDecorView(), state) != null);
        assertNotNull(findText(list.getWindow().getDecorView(), state));
        row(list, "2024学年第一学期综合素质评价").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The class is read from the intent because the row opens a different screen by state: the
        // callers cast to EvalMyselfActivity for 进行中 and QualitySummaryEnterActivity for 已结束.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
    }

    @Test
    public void parentEvaluatesAnItemAndTheAnswerIsStored() throws Exception {
        // the child's evaluation items (the four on their pages), the row of 遵守纪律
        final EvalMyselfActivity items = (EvalMyselfActivity) fromEvaluationList("进行中");
        waitFor(() -> row(items, "遵守纪律") != null);
        assertNotNull(findText(items.getWindow().getDecorView(), "共4题"));
        // the items pulled down as a finger does: they come again
        net.fenrezo.xuelejz.AppJobs.drag((View) row(items, "遵守纪律").getParent(), 600);
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        waitFor(() -> row(items, "遵守纪律") != null);
        row(items, "遵守纪律").performClick();
        // The items screen starts the question screen for a result, so its intent is read from the
        // for-result queue.
        final QualityWorkQuestionActivity activity = Robolectric.buildActivity(QualityWorkQuestionActivity.class,
                shadowOf(items).getNextStartedActivityForResult().intent).setup().get();
        // the pager loads the next page too: answer on the page shown, once its item is in
        final android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_qualityAnswer_content);
        // Only the current primary fragment's view is searched, because the pager also keeps the
        // next page loaded and "优秀" on that page would otherwise be found. It gives null until the
        // adapter is set.
        final Callable<View> page = () -> pager.getAdapter() == null ? null
                : ((net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter<?>) pager.getAdapter()).getCurrentPrimaryItem().getView();
        waitFor(() -> page.call() != null && findText(page.call(), "优秀") != null);
        findText(page.call(), "优秀").performClick();

        // the navigator's next, page by page: past the last page it submits the answers and closes the screen
        for (int i = 0; i < 8 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            final int shown = pager.getCurrentItem();
            activity.findViewById(R.id.ll_horizontalProgress_rightContainer).performClick();
            // a tap the page took no step on is tapped again in the next turn, as a user would
            for (int t = 0; t < 250 && pager.getCurrentItem() == shown && !activity.isFinishing(); t++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
        waitFor(activity::isFinishing);
        assertEquals(true, activity.isFinishing());

        // 优秀 (4) kept as the child's own evaluation of the item's first detail
        JSONObject answer = mServer.server.store().find("qualityAnswers", "itemId", "qd1");
        assertEquals("stu1", answer.getString("studentId"));
        assertEquals(QualityWorkUtils.METHOD_TYPE_SELF, answer.getIntValue("methodType"));
        assertEquals("4", answer.getString("value"));
    }

    @Test
    public void itemsEvaluatedMeanwhileLeaveTheUnevaluatedFilterEmpty() throws Exception {
        // the child's items, 只看未评 turned on: all four are still to be evaluated
        final EvalMyselfActivity items = (EvalMyselfActivity) fromEvaluationList("进行中");
        waitFor(() -> row(items, "遵守纪律") != null);
        // After the filter toggles the list reloads, so the test waits for the row again before
        // writing to the store.
        items.findViewById(R.id.st_evalueMyself_evalue).performClick();
        waitFor(() -> row(items, "遵守纪律") != null);
        // meanwhile the parent evaluates all four on another phone
        for (String detail : new String[]{"qd1", "qd2", "qd3", "qd4"}) {
            // The four answers are written after the list has shown the item as unevaluated but
            // before the question screen fetches, so that fetch finds nothing left to evaluate.
            mServer.server.store().list("qualityAnswers").add(com.alibaba.fastjson.JSON.parseObject("{\"evaId\": \"qe1\", \"studentId\": \"stu1\","
                    + " \"methodType\": 2, \"evaluatorId\": \"par1\", \"itemId\": \"" + detail + "\", \"value\": \"4\", \"resources\": [], \"time\": 1767990000000}"));
        }
        row(items, "遵守纪律").performClick();
        final QualityWorkQuestionActivity activity = Robolectric.buildActivity(QualityWorkQuestionActivity.class,
                shadowOf(items).getNextStartedActivityForResult().intent).setup().get();
        final net.fenrezo.android.common.widget.LoadingIndicatorView loading = activity.findViewById(R.id.ll_qualityAnswer_loading);
        // Checked only once the indicator has left its loading state, since "暂无数据" depends on the
        // fetched result.
        waitFor(() -> loading.getCurrentState() != net.fenrezo.android.common.widget.LoadingIndicatorView.IndicatorStateEnum.loading);

        // nothing is left to evaluate: the screen says so, with no pages to go through
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "暂无数据"));
        assertEquals(true, findText(root, "暂无数据").isShown());
        // With no items, the answer indicator (the page navigator) stays hidden.
        assertEquals(false, activity.findViewById(R.id.ll_qualityAnswer_answerIndicator).isShown());
    }

    @Test
    public void classmatesWrittenCommentShowsNoAudioPlayer() throws Exception {
        // a classmate's peer evaluation of 我的进步: words only, no recording
        mServer.server.store().list("qualityAnswers").add(com.alibaba.fastjson.JSON.parseObject("{\"evaId\": \"qe1\", \"studentId\": \"stu1\","
                + " \"methodType\": 3, \"evaluatorId\": \"stu2\", \"itemId\": \"qd4\", \"itemType\": 2, \"value\": \"乐于助人，进步很大\", \"resources\": [], \"time\": 1767990000000}"));
        final EvalMyselfActivity items = (EvalMyselfActivity) fromEvaluationList("进行中");
        waitFor(() -> row(items, "遵守纪律") != null);
        row(items, "遵守纪律").performClick();
        final QualityWorkQuestionActivity activity = Robolectric.buildActivity(QualityWorkQuestionActivity.class,
                shadowOf(items).getNextStartedActivityForResult().intent).setup().get();
        final android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_qualityAnswer_content);
        final Callable<View> page = () -> pager.getAdapter() == null ? null
                : ((net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter<?>) pager.getAdapter()).getCurrentPrimaryItem().getView();
        waitFor(() -> page.call() != null && findText(page.call(), "优秀") != null);
        // the navigator's next, page by page, to the item the comment is on
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            final int shown = pager.getCurrentItem();
            activity.findViewById(R.id.ll_horizontalProgress_rightContainer).performClick();
            for (int t = 0; t < 250 && pager.getCurrentItem() == shown; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
        waitFor(() -> page.call() != null && findText(page.call(), "乐于助人，进步很大") != null);

        // the comment's words are shown, and no player for a recording it doesn't have
        View comment = findText(page.call(), "乐于助人，进步很大");
        // Climbs to the enclosing CommentResourceLayout so that the player checked belongs to this
        // comment and not to another on the page.
        while (!(comment instanceof net.fenrezo.xuelets.qualitywork.view.CommentResourceLayout)) {
            comment = (View) comment.getParent();
        }
        assertEquals(true, findText(comment, "乐于助人，进步很大").isShown());
        assertEquals(false, AppJobs.find(comment, net.fenrezo.android.media.audio.widget.TapePlayView.class).isShown());
    }

    @Test
    public void parentOpensTheReportAndGoesThroughItsPages() throws Exception {
        // its screens adapted to the portrait they declare, as on a device (the report's rows take their size from it)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
        // the evaluation has ended: its row opens the summary
        mServer.server.store().find("qualityEvals", "evaId", "qe1").put("state", QualityWorkUtils.STATE_FIN);
        final QualitySummaryEnterActivity activity = (QualitySummaryEnterActivity) fromEvaluationList("已结束");
        waitFor(() -> findText(activity.getWindow().getDecorView(), "2024学年第一学期综合素质评价") != null);
        activity.findViewById(R.id.iv_qualitySummaryEnter_go).performClick();

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(QualitySummaryCompositeReportActivity.class.getName(), report.getComponent().getClassName());
        final QualitySummaryCompositeReportActivity reportActivity = Robolectric.buildActivity(QualitySummaryCompositeReportActivity.class, report).setup().get();
        android.support.v4.view.ViewPager pager = reportActivity.findViewById(R.id.vp_qualitySummaryComposite_content);
        // The report's four tabs each have their own page.
        assertEquals(4, pager.getAdapter().getCount());
        final View tabs = reportActivity.findViewById(R.id.hs_qualitySummaryComposite_tab);
        findText(tabs, "品德发展").performClick();
        waitFor(() -> findText(pager, "品德发展") != null);
        assertNotNull(findText(pager, "品德发展"));
        // 学业负担: each of the day's two subjects gets its 30dp row
        findText(tabs, "学业负担").performClick();
        final Callable<ViewGroup> daily = () -> pager.findViewById(R.id.ll_qualitySummary_dailyTime);
        // The test waits for the second child to be gone and then runs 100 ms more, so the first
        // child has its final layout before its height is read.
        waitFor(() -> daily.call() != null && daily.call().getChildAt(1).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two subjects at 30dp each: the expected height is 2 × dip2px(30) at whatever density the
        // screen was adapted to.
        assertEquals(2 * DisplayUtil.dip2px(30), daily.call().getChildAt(0).getHeight());
        findText(tabs, "学业成绩").performClick();
        waitFor(() -> findText(pager, "语文") != null);
        assertNotNull(findText(pager, "95"));
    }

    @Test
    public void peerEvaluationListsTheClassmatesThenTheItems() throws Exception {
        // the home to-do of the evaluation the child leads a group in (server state 1: under way)
        mServer.server.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{\"userId\": \"par1\", \"todo\": true, \"bId\": \"qe1\","
                + " \"type\": \"EVALUATION\", \"kidUserId\": \"stu1\", \"actionTime\": 1767990000000, \"paramMap\": {\"evaId\": \"qe1\","
                + " \"evaName\": \"2024学年第一学期综合素质评价\", \"state\": \"1\", \"selected\": \"1\", \"groupLeader\": \"1\"}}"));
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        final net.fenrezo.xuelejz.MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        final RecyclerView todos = ((net.fenrezo.android.extension.recycler.XLRecyclerView) main.findViewById(
                net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        final View[] todo = new View[1];
        // The row is saved through an array so that the view found inside the lambda is still
        // usable after the wait.
        waitFor(() -> (todo[0] = todoRow(todos, "EVALUATION")) != null);
        todo[0].findViewById(net.fenrezo.xuelets.app.user.R.id.item_trace_container).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EvalEachOtherActivity.class.getName(), intent.getComponent().getClassName());
        final EvalEachOtherActivity activity = Robolectric.buildActivity(EvalEachOtherActivity.class, intent).setup().get();
        // the pager's two pages: by student, then by item
        final java.util.List<String> byStudent = new java.util.ArrayList<>();
        final java.util.List<String> byItem = new java.util.ArrayList<>();
        // The lists are rebuilt on every turn, since a fragment may not have its view or data yet.
        // Entities that show an avatar count as the by-student page and the rest as the by-item
        // page. The wait ends at 3 students and 4 items.
        waitFor(() -> {
            byStudent.clear();
            byItem.clear();
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() == null) {
                    continue;
                }
                net.fenrezo.android.extension.recycler.XLRecyclerView rv = f.getView().findViewById(R.id.recycler_evalueEachother_list);
                for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getRecyclerView().getAdapter()).getData()) {
                    EvalEachOtherInfoEntity entity = (EvalEachOtherInfoEntity) o;
                    (entity.isShowAvatar() ? byStudent : byItem).add(entity.getUserName());
                }
            }
            return byStudent.size() == 3 && byItem.size() == 4;
        });
        assertEquals(java.util.Arrays.asList("王小明", "王小红", "刘洋"), byStudent);
        assertEquals("遵守纪律", byItem.get(0));
    }

    /** The laid-out row of the home to-do list whose to-do is of this type, or null. */
    private static View todoRow(RecyclerView list, String type) {
        // Gives null until the list's adapter is a BaseQuickAdapter, so waitFor keeps trying.
        if (!(list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter)) {
            return null;
        }
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (type.equals(((net.fenrezo.xuelets.app.user.homepage.model.TraceDTO) adapter.getData().get(i)).type)) {
                // The list is laid out only once a matching to-do exists, so its row views are
                // created before the holder lookup.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                // BaseQuickAdapter puts header rows before the data, so data index i is adapter
                // position headers + i; for example, with one header, data index 2 is position 3.
                // The holder is null if that row falls outside the 1280 px laid out.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }
}
