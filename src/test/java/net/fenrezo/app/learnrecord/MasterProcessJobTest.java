package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.tapRow;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.learnrecord.activity.KnowledgeDetailActivity;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.fragment.IndexLearnEvaluateFragment;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * The weak knowledge points' detail by period and subject (growingThree/knowledge,
 * eachSubjectknowledgePoints), opened from the learning tab; the mastery screen
 * (learnPath/masterProcess) is started by nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MasterProcessJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void weakKnowledgeDetailShowsTheLatestDayBySubject() throws Exception {
        KnowledgeDetailActivity detail = openWeakPoints();
        // the latest day with knowledge points (12-16): math 10 practised, 2 weak; Chinese 5, 1 weak
        waitFor(() -> shows(detail, "薄弱知识点 2 个"));
        assertTrue(shows(detail, "练习15个知识点，产生3个薄弱知识点"));
        assertTrue(shows(detail, "语文"));
        assertTrue(shows(detail, "薄弱知识点 1 个"));
        // the math tab: its weak point (k2) under its unit group and unit
        tapSubject(detail, "数学");
        waitFor(() -> shows(detail, "第三单元"));
        assertTrue(shows(detail, "除法"));
        assertFalse(shows(detail, "第二单元"));
        // when the child last practised it
        long practised = mTest.server.server.store().find("knowledgeTags", "tagId", "k2").getJSONObject("students")
                .getJSONObject("stu1").getLongValue("latestPracticeTimestamp");
        assertTrue(shows(detail, "最后练习：" + DateTimeUtil.friendlyTime1(practised)));
    }

    @Test
    public void weakKnowledgeDetailOfAWeekListsThePointsAsThatWeekLeftThem() throws Exception {
        KnowledgeDetailActivity detail = openWeakPoints();
        waitFor(() -> shows(detail, "薄弱知识点 2 个"));
        ViewPager subjects = tapSubject(detail, "数学");
        waitFor(() -> shows(detail, "第三单元"));
        // the math tab by week: k1 too, weak on 12-15 (the day list shows 12-16's k2 alone); the page the tap shows
        View math = ((XLBaseFragmentPagerAdapter<?>) subjects.getAdapter()).getExistFragment(subjects.getCurrentItem()).getView();
        // the points pulled down as a finger does: they come again
        net.fenrezo.xuelejz.AppJobs.drag(((net.fenrezo.android.extension.recycler.XLRecyclerView) math.findViewById(R.id.rv_knowledge_detail)).getRecyclerView(), 600);
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        waitFor(() -> shows(detail, "第三单元"));
        View week = LearnRecordTestSupport.find(math.findViewById(R.id.xl_table_knowledge), "周");
        while (!week.hasOnClickListeners()) {
            week = (View) week.getParent();
        }
        week.performClick();
        waitFor(() -> shows(detail, "第二单元"));
        assertTrue(shows(detail, "乘法"));
    }

    @Test
    public void aWeakPointsLessonVideoPlaysFromItsDetail() throws Exception {
        // the child may watch lesson videos (the stand-in answers unpaid unless a test says so), on wifi
        JSONObject access = new JSONObject();
        access.put("studentId", "stu1");
        access.put("isOut", 1);
        mTest.server.server.store().list("lessonVideoAccess").add(access);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        KnowledgeDetailActivity detail = openWeakPoints();
        waitFor(() -> shows(detail, "薄弱知识点 2 个"));
        tapSubject(detail, "数学");
        waitFor(() -> shows(detail, "两位数除以一位数"));
        tapRow(detail, "两位数除以一位数");
        KnowledgePointDetailActivity point = started(detail);
        waitFor(() -> shows(point, "答题数6"));
        // k2's lesson: its file key's URL on the server (stuCoach/getFileUrl) goes to the player
        point.findViewById(R.id.iv_video_bg).performClick();
        waitFor(() -> shadowOf(point).peekNextStartedActivity() != null);
        Intent video = shadowOf(point).getNextStartedActivity();
        assertEquals(XLVideoActivity.class.getName(), video.getComponent().getClassName());
        Field url = XLVideoActivity.Config.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals(mTest.server.url("files/k2-lesson"), url.get(video.getParcelableExtra("config")).toString());
    }

    @Test
    public void aWeakPointsLessonAsksForMembership() throws Exception {
        KnowledgeDetailActivity detail = openWeakPoints();
        waitFor(() -> shows(detail, "薄弱知识点 2 个"));
        tapSubject(detail, "数学");
        waitFor(() -> shows(detail, "两位数除以一位数"));
        tapRow(detail, "两位数除以一位数");
        KnowledgePointDetailActivity point = started(detail);
        // the point has a lesson video, and the child no membership: the buy notice instead of the point
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && LearnRecordTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "会员无限制") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shows(point, "答题数6"));
    }

    @Test
    public void theMembershipNoticesCloseLeavesWithTheNoticeClosed() throws Exception {
        KnowledgeDetailActivity detail = openWeakPoints();
        waitFor(() -> shows(detail, "薄弱知识点 2 个"));
        tapSubject(detail, "数学");
        waitFor(() -> shows(detail, "两位数除以一位数"));
        tapRow(detail, "两位数除以一位数");
        KnowledgePointDetailActivity point = started(detail);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && LearnRecordTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "会员无限制") != null);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // its close icon leaves the point, and the notice goes with it
        AppJobs.tap(notice.findViewById(R.id.iv_close_solution_vip));
        assertTrue(point.isFinishing());
        assertFalse(notice.isShowing());
    }

    @Test
    public void aPullThatBringsAnotherSubjectCountEndsTheRefreshBar() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        IndexLearnEvaluateFragment index = IndexLearnEvaluateFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        ViewPager pages = index.getView().findViewById(R.id.learn_record_scroll_view);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // the school adds a subject, and the parent pulls the page down
        JSONObject english = new JSONObject();
        english.put("subjectId", "3");
        english.put("subjectName", "英语");
        mTest.server.server.store().list("coachSubjects").add(english);
        index.onRefresh();
        waitFor(() -> pages.getAdapter().getCount() == 3);
        CommonTestServer.awaitAnswers();
        assertEquals(View.GONE, index.getView().findViewById(R.id.pv_learn_record_progressBar).getVisibility());
    }

    @Test
    public void aPullWhoseSubjectsFailEndsTheRefreshBar() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        IndexLearnEvaluateFragment index = IndexLearnEvaluateFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, index).commitNow();
        ViewPager pages = index.getView().findViewById(R.id.learn_record_scroll_view);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // the server is busy when the parent pulls the page down
        mTest.server.server.register("learnPath/masterProcess", r -> standin.server.Reply.fail("服务繁忙"));
        index.onRefresh();
        waitFor(() -> "服务繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        CommonTestServer.awaitAnswers();
        assertEquals(View.GONE, index.getView().findViewById(R.id.pv_learn_record_progressBar).getVisibility());
    }

    @Test
    public void aMasteryAnswersWeakPointKeepsItsTextId() {
        // a subject's weakest points as the server's sample gives them: the id letters and digits
        MasterProcessRankDTO answer = JsonUtil.jsonToObject("{\"state\": \"1\", \"topNKnowledge\": [{\"kmd\": 16.6667,"
                + " \"knowledge_id\": \"XL19KUZ22DB713M4VS2\", \"knowledgeName\": \"曾经掌握知识点\"}]}", MasterProcessRankDTO.class);
        assertEquals("XL19KUZ22DB713M4VS2", "" + answer.topNKnowledge.get(0).knowledgeId);
    }

    /** Taps the subject's tab over the pages, as a user does; the pager it switches. */
    private static ViewPager tapSubject(Activity detail, String subject) {
        View tab = LearnRecordTestSupport.find(detail.findViewById(R.id.tl_knowledge_detail), subject);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail.findViewById(R.id.vp_knowledge_detail);
    }

    /** The learning tab's weak knowledge card opens the weak points' detail (once the tab has the term's range). */
    private static KnowledgeDetailActivity openWeakPoints() throws InterruptedException {
        Activity main = LearnRecordTestSupport.openTab();
        waitFor(() -> LearnPickTimeHelper.endTime != 0);
        LearnRecordTestSupport.tap(main, R.id.rl_knowledgeWeak_container);
        return started(main);
    }
}
