package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.homework.activity.SmartWorkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkResultActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * View an AI smart homework (parent): cloudwork/intelligent/stu/{workSummary,workDetail} and
 * cloudwork/intelligent/nearest give the child's best right rate and the class's latest challenges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartWorkJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    /** The smart homework sw1's screen, as its push and the home page open it (route homeWork/smartWorkStudentActivity). */
    private static Intent openByRoute() {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRouteHelper.want("homeWork/smartWorkStudentActivity").param("notifyId", "sw1").go(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void showsTheChildsBestRateAndTheLatestChallenges() throws Exception {
        SmartWorkStudentActivity activity = Robolectric.buildActivity(SmartWorkStudentActivity.class, openByRoute()).setup().get();
        // The summary header and the class's three challenges. The answers can swap the header
        // and add the other tabs, which can lay the question tab out anew, so the list is looked
        // up again each time and its rows are read as the adapter binds them.
        // stu1's best challenge: 10 of 12 right.
        HomeworkTestEnv.waitUntil(() -> "我的：83%".equals(myRate(questionList(activity))));
        RecyclerView list = questionList(activity);
        assertEquals("我的：83%", myRate(list));
        // Newest first: stu2's level 10.
        assertEquals("10级", ((TextView) row(list, 1).findViewById(R.id.tv_smartQue_target)).getText().toString());

        // the challenge opens with its head: 15 of 15 right, at its challenge time
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        StudentDoWorkListActivity challenge = Robolectric.buildActivity(StudentDoWorkListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        long time = mEnv.test.server.store().find("smartChallenges", "challengeId", "ch3").getLongValue("challengeTime");
        final TextView start = challenge.findViewById(R.id.tv_workList_start_time);
        HomeworkTestEnv.waitUntil(() -> start.getText().toString().startsWith("挑战时间:"));
        assertEquals("挑战时间:" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(time)), start.getText().toString());
        assertEquals("挑战记录", ((TextView) challenge.findViewById(R.id.title_text)).getText().toString());
        // the head's labels white on its blue, 达到作业等级 on one line
        TextView level = challenge.findViewById(R.id.ll_workList_targetTime).findViewById(R.id.verticalTitleTextView_title);
        assertTrue(level.getCurrentTextColor() == android.graphics.Color.WHITE && level.getLineCount() == 1);
        // and its fifteen answers, each right
        RecyclerView answers = ((net.fenrezo.android.extension.recycler.XLRecyclerView) challenge.findViewById(R.id.rv_work_list)).getRecyclerView();
        HomeworkTestEnv.waitUntil(() -> ((BaseQuickAdapter<?, ?>) answers.getAdapter()).getData().size() == 15);
        M_Question last = (M_Question) ((BaseQuickAdapter<?, ?>) answers.getAdapter()).getData().get(14);
        assertEquals("35 × 12 = ?", last.getContentAbstract());
        assertTrue(last.isRw());
        // each row numbered with its question's type
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        assertEquals("1.单选题", ((TextView) answers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_question_title)).getText().toString());
        // the questions pulled down as a finger does: the card stays
        net.fenrezo.xuelejz.AppJobs.drag(((net.fenrezo.android.extension.recycler.XLRecyclerView) challenge.findViewById(R.id.rv_work_list)).getRecyclerView(), 600);
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        HomeworkTestEnv.waitUntil(() -> start.getText().toString().startsWith("挑战时间:"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChildTakesTheChallengeAndGetsItsLevel() throws Exception {
        mEnv.login("student01", "xs2024xm");
        SmartWorkStudentActivity work = Robolectric.buildActivity(SmartWorkStudentActivity.class, openByRoute()).setup().get();
        work.findViewById(R.id.tv_to_answer).performClick();
        SmartWorkQuestionActivity questions = Robolectric.buildActivity(SmartWorkQuestionActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        // the unit's fifteen questions, answered A, B, C in turn, each tapped as a finger does once its
        // page has slid in: the first two right (23 × 12 = 276, 15 × 14 = 210), the rest wrong; each
        // answer moves on, the last one to the answer card, whose button hands the challenge in
        ViewPager pages = questions.findViewById(R.id.vp_learn_question);
        // its bar: 结束练习 at the left, the title clear of it
        HomeworkTestEnv.waitUntil(() -> shownPage(pages) != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        net.fenrezo.android.common.widget.XLActionbarLayout bar = questions.findViewById(R.id.xlab_learn_question);
        assertEquals("结束练习", bar.getTitleLeftTextView().getText().toString());
        assertTrue(bar.getTitleTextView().getLeft() >= bar.getTitleLeftTextView().getRight());
        for (int i = 0; i < 15; i++) {
            int page = i;
            // (the host draws no frames: the pager's slide is moved on as each frame's drawing does)
            HomeworkTestEnv.waitUntil(() -> {
                pages.computeScroll();
                return pages.getCurrentItem() == page && shownPage(pages) != null && pages.getScrollX() == page * pages.getWidth();
            });
            net.fenrezo.xuelejz.AppJobs.tap(option(shownPage(pages), i % 3));
        }
        questions.findViewById(R.id.btn_submit_answer_card).performClick();
        HomeworkTestEnv.waitUntil(questions::isFinishing);

        Intent result = shadowOf(questions).getNextStartedActivity();
        assertEquals(SmartWorkResultActivity.class.getName(), result.getComponent().getClassName());
        SmartWorkResultActivity shown = Robolectric.buildActivity(SmartWorkResultActivity.class, result).setup().get();
        // 2 of 15 right (13%): level 2
        assertEquals("2级", ((TextView) shown.findViewById(R.id.tv_homework_result_suggest)).getText().toString());
        assertEquals("2", ((TextView) shown.findViewById(R.id.tv_hw_challenge_right_count)).getText().toString());
        // the challenge joins the work's challenges, so the summaries count it
        assertEquals(2, mEnv.test.server.store().list("smartChallenges").getJSONObject(3).getIntValue("score"));
    }

    /** A challenge that ends at level 2 of a work aimed at level 6 offers another try, not the next challenge. */
    @Test
    public void aLevelBelowTheAimOffersAnotherTry() throws Exception {
        mEnv.login("student01", "xs2024xm");
        net.fenrezo.xuelets.homework.model.M_SmartWorkResult round = new net.fenrezo.xuelets.homework.model.M_SmartWorkResult();
        round.challengeId = "ch9";
        round.score = 2;
        round.level = "2级";
        round.aimScore = 6;
        round.totalNum = 15;
        round.rightNum = 2;
        round.tip = "再接再厉，继续挑战！";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SmartWorkResultActivity.start(host, round, "u21", "sw1");
        SmartWorkResultActivity shown = Robolectric.buildActivity(SmartWorkResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, shown.findViewById(R.id.bt_hk_result_try_again).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.bt_hk_result_continue_container).getVisibility());
    }

    private static View option(View page, int index) {
        return ((ViewGroup) page.findViewById(R.id.ll_smartWork_selectAnswer)).getChildAt(index);
    }

    /** The page the pager shows (its question's view), or null before it is made. */
    private static View shownPage(ViewPager pages) {
        Fragment page = ((net.fenrezo.android.common.base.BaseFragmentPagerAdapter<?, ?>) pages.getAdapter()).getExistFragment(pages.getCurrentItem());
        return page == null ? null : page.getView();
    }

    /** The header's "my best rate" text once the header and the three challenges are in, else null. */
    private static String myRate(RecyclerView list) {
        if (list.getAdapter() == null || list.getAdapter().getItemCount() != 4) {
            return null;
        }
        TextView rate = row(list, 0).findViewById(R.id.tv_my_correct_rate);
        return rate == null ? null : rate.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static RecyclerView questionList(Activity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.rc_rect_list)).getChildAt(0);
    }
}
