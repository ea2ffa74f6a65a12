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

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryCompositeReportActivity;
import net.fenrezo.xuelets.qualitywork.model.DataLevelDTO;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class QualityEvalJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");
        mServer.token = LoginManager.getInstance().getToken();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The laid-out list row that shows the text, or null. */
    private static View row(android.app.Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View view = findText(root, text);
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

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

    @Test
    public void parentSeesTheEvaluationsOfTheChild() throws Exception {
        ActivityController<QualityEvalActivity> controller = Robolectric.buildActivity(QualityEvalActivity.class, new Intent()).setup();
        final QualityEvalActivity activity = controller.get();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "2024学年第一学期综合素质评价") != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), "2024学年第一学期综合素质评价"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "进行中"));
    }

    @Test
    public void parentEvaluatesAnItemAndTheReportCountsIt() throws Exception {
        // the child's evaluation items (route homeWork/qualityEvalMySelf), the row of 遵守纪律
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        XLRouteHelper.want("homeWork/qualityEvalMySelf").param("evalName", "2024学年第一学期综合素质评价").param("evalId", "qe1")
                .param("methodType", String.valueOf(QualityWorkUtils.METHOD_TYPE_SELF)).param("userId", "stu1")
                .param("state", String.valueOf(QualityWorkUtils.STATE_ING)).go(host);
        final EvalMyselfActivity items = Robolectric.buildActivity(EvalMyselfActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> row(items, "遵守纪律") != null);
        row(items, "遵守纪律").performClick();
        final QualityWorkQuestionActivity activity = Robolectric.buildActivity(QualityWorkQuestionActivity.class,
                shadowOf(items).getNextStartedActivityForResult().intent).setup().get();
        // the pager loads the next page too: answer on the page shown, once its item is in
        final android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_qualityAnswer_content);
        final Callable<View> page = () -> pager.getAdapter() == null ? null
                : ((net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter<?>) pager.getAdapter()).getCurrentPrimaryItem().getView();
        waitFor(() -> page.call() != null && findText(page.call(), "优秀") != null);
        findText(page.call(), "优秀").performClick();

        // the navigator's next, page by page: past the last page it submits the answers and closes the screen
        for (int i = 0; i < 8 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            final int shown = pager.getCurrentItem();
            activity.findViewById(R.id.ll_horizontalProgress_rightContainer).performClick();
            waitFor(() -> pager.getCurrentItem() != shown || activity.isFinishing());
        }
        waitFor(activity::isFinishing);
        assertEquals(true, activity.isFinishing());

        final AtomicReference<RE_DataAnalysisReport> report = new AtomicReference<>();
        Api.ready.getDataAnalysisReport("qe1", QualityWorkUtils.TAB_ID_SUMMARY).requestV2(activity, new ReqCallBackV2<RE_DataAnalysisReport>() {
            @Override
            public void onReqSuccess(RE_DataAnalysisReport result) {
                report.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> report.get() != null);
        DataLevelDTO excellent = report.get().wrapper.evaSta.levelsDTOS.get(0);
        assertEquals("优秀", excellent.levelName);
        assertEquals(1, excellent.count);
    }

    @Test
    public void parentOpensTheReportAndGoesThroughItsPages() throws Exception {
        Intent enter = new Intent(RuntimeEnvironment.getApplication(), QualitySummaryEnterActivity.class);
        enter.putExtra(QualitySummaryEnterActivity.PARAM_EVAID, "qe1");
        final QualitySummaryEnterActivity activity = Robolectric.buildActivity(QualitySummaryEnterActivity.class, enter).setup().get();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "2024学年第一学期综合素质评价") != null);
        activity.findViewById(R.id.iv_qualitySummaryEnter_go).performClick();

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(QualitySummaryCompositeReportActivity.class.getName(), report.getComponent().getClassName());
        final QualitySummaryCompositeReportActivity reportActivity = Robolectric.buildActivity(QualitySummaryCompositeReportActivity.class, report).setup().get();
        android.support.v4.view.ViewPager pager = reportActivity.findViewById(R.id.vp_qualitySummaryComposite_content);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        waitFor(() -> findText(reportActivity.getWindow().getDecorView(), "品德发展") != null);
        assertNotNull(findText(reportActivity.getWindow().getDecorView(), "品德发展"));
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        waitFor(() -> findText(reportActivity.getWindow().getDecorView(), "语文") != null);
        assertNotNull(findText(reportActivity.getWindow().getDecorView(), "95"));
    }

    @Test
    public void parentEvaluationListShowsTheItemsByPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvalMyselfActivity.class);
        intent.putExtra(EvalMyselfActivity.PARAM_TITLE, "2024学年第一学期综合素质评价");
        intent.putExtra(EvalMyselfActivity.PARAM_EVAL_ID, "qe1");
        intent.putExtra(EvalMyselfActivity.PARAM_USER_ID, "stu1");
        intent.putExtra(EvalMyselfActivity.PARAM_FROM_PAGE, QualityWorkUtils.METHOD_TYPE_SELF);
        intent.putExtra(EvalMyselfActivity.PARAM_STATE, QualityWorkUtils.STATE_ING);
        final EvalMyselfActivity activity = Robolectric.buildActivity(EvalMyselfActivity.class, intent).setup().get();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "遵守纪律") != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), "共4题"));
    }

    @Test
    public void peerEvaluationListsTheClassmatesThenTheItems() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvalEachOtherActivity.class);
        intent.putExtra(EvalEachOtherActivity.PARAM_TITLE, "2024学年第一学期综合素质评价");
        intent.putExtra(EvalEachOtherActivity.PARAM_EVAL_ID, "qe1");
        intent.putExtra("PARAM_STATE", QualityWorkUtils.STATE_ING);
        final EvalEachOtherActivity activity = Robolectric.buildActivity(EvalEachOtherActivity.class, intent).setup().get();
        // the pager's two pages: by student, then by item
        final java.util.List<String> byStudent = new java.util.ArrayList<>();
        final java.util.List<String> byItem = new java.util.ArrayList<>();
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
}
