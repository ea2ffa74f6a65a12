package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.magictext.ImageTaskQueue;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkIntroductionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultActivity;
import net.fenrezo.xuelets.magicwork.activity.ReviewStartActivity;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Doing a lesson's magic work, or a review of a bought book's practised lessons (magicReview/*), (appCenter/getMagicWorkQuestion, appCenter/submitMagicWork): the
 * questions are answered by choosing options, handed in from the answer card, graded by the server,
 * and the result screen opens with the level reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicWorkJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    private static View option(View root, String answerId) {
        if (answerId.equals(root.getTag(R.id.magic_tag_answer_id))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = option(((ViewGroup) root).getChildAt(i), answerId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the option as a finger does once its page has slid onto the screen (the host draws no frames: the slide is moved on as each frame's drawing does). */
    private static void choose(View root, String answerId) throws Exception {
        final View pager = root.findViewById(R.id.viewpager_magicWork_question);
        MagicTestEnv.waitFor(() -> {
            pager.computeScroll();
            View option = option(root, answerId);
            int[] at = new int[2];
            if (option != null) {
                option.getLocationInWindow(at);
            }
            return option != null && option.isShown() && at[0] >= 0 && at[0] + option.getWidth() <= root.getWidth()
                    && pager.getScrollX() % pager.getWidth() == 0;
        });
        net.fenrezo.xuelejz.AppJobs.tap(option(root, answerId));
    }

    @Test
    public void answeredWorkIsGradedAndOpensTheResult() throws Exception {
        // the first lesson's 开始 on the book's lessons; the first time, the introduction's start comes before
        Activity lesson = MagicTestEnv.tap(MagicTestEnv.lessons("cloudLearn/magicWorkHome").get(), R.id.tv_magic_work_unit_start, "1 草原");
        if (lesson instanceof MagicWorkIntroductionActivity) {
            lesson.findViewById(R.id.btn_start).performClick();
            lesson = MagicTestEnv.started(lesson);
        }
        MagicWorkQuestionActivity work = (MagicWorkQuestionActivity) lesson;
        final View root = work.getWindow().getDecorView();
        choose(root, "mq1a");
        choose(root, "mq2b");
        GrowupTestServer.idleUntil(() -> work.findViewById(R.id.btn_submit_answer_card).isShown());

        work.findViewById(R.id.btn_submit_answer_card).performClick();
        MagicTestEnv.waitFor(() -> shadowOf(work).peekNextStartedActivity() != null);
        Intent next = shadowOf(work).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MagicWorkResultActivity.class.getName(), next.getComponent().getClassName());
        RE_MagicResult.MagicResultEntity check = (RE_MagicResult.MagicResultEntity) next.getSerializableExtra("PARAM_SERVER_CHECK");
        // One of two right: half the questions gives level 7.
        assertEquals("7", check.getScore());
        // the child's growth timeline gets the practice with what the parent's result page reads
        JSONObject log = test.server.store().find("growLogs", "jumpId", check.getChallengeId());
        int seconds = test.server.store().find("magicChallenges", "challengeId", check.getChallengeId()).getIntValue("cTime");
        assertEquals("stu1", log.getString("studentId"));
        assertEquals("语文魔法作业 1 草原", log.getJSONObject("content").getString("title"));
        assertEquals(check.getPoint(), log.getJSONObject("content").getString("point"));
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), log.getJSONObject("content").getString("trainTime"));
        assertEquals("50%", log.getJSONObject("content").getString("accuracy"));
    }

    /**
     * The work's pictures load through its image queue (loads as the queue hands them out, each
     * picture telling the queue when it is done, as a question text's does): a picture asked for
     * again while it waits loads once and both askers are answered once; the queue keeps its limit.
     */
    @Test
    public void aPictureAskedForTwiceLoadsOnceAndTheQueueKeepsItsLimit() throws Exception {
        final List<String> loads = new ArrayList<>();
        final List<ILoadingCallback> loading = new ArrayList<>();
        final ImageTaskQueue queue = new ImageTaskQueue(
                RuntimeEnvironment.getApplication(), 1) {
            @Override
            public void processTask(String url, ILoadingCallback task) {
                loads.add(url);
                loading.add(task);
            }
        };
        final int[] answered = new int[1];
        class Picture implements ILoadingCallback {
            final String url;

            Picture(String url) {
                this.url = url;
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                answered[0]++;
                queue.loadMore(url, drawable, bitmap);
            }

            @Override
            public void onFail() {
                queue.loadMore(url, null, null);
            }
        }
        Drawable image = new ColorDrawable();
        queue.addTaskAndExec("a.png", 1, 0, new Picture("a.png"));
        queue.addTaskAndExec("b.png", 1, 0, new Picture("b.png"));
        queue.addTaskAndExec("b.png", 1, 0, new Picture("b.png"));
        loading.get(0).onSuccess(image, null);
        loading.get(1).onSuccess(image, null);
        assertEquals(Arrays.asList("a.png", "b.png"), loads);
        assertEquals(3, answered[0]);

        // one at a time still: c loads, d waits
        queue.addTaskAndExec("c.png", 1, 1, new Picture("c.png"));
        queue.addTaskAndExec("d.png", 1, 1, new Picture("d.png"));
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), loads);
    }

    /** Chooses the given options one after another and hands the work in from the answer card. */
    private static Intent answerAndSubmit(MagicWorkQuestionActivity work, String... answerIds) throws Exception {
        final View root = work.getWindow().getDecorView();
        for (String answerId : answerIds) {
            MagicTestEnv.waitFor(() -> option(root, answerId) != null);
            option(root, answerId).performClick();
        }
        GrowupTestServer.idleUntil(() -> work.findViewById(R.id.btn_submit_answer_card).isShown());
        work.findViewById(R.id.btn_submit_answer_card).performClick();
        MagicTestEnv.waitFor(() -> shadowOf(work).peekNextStartedActivity() != null);
        return shadowOf(work).getNextStartedActivity();
    }

    @Test
    public void reviewOfABoughtBookAsksThePractisedLessonsAgain() throws Exception {
        // Bought (only a test sets a purchase); 王小明 has practised lesson ml1 (mch1).
        JSONObject purchase = new JSONObject();
        purchase.put("studentId", "stu1");
        purchase.put("appId", "app1");
        test.server.store().list("magicPurchases").add(purchase);
        MagicTestEnv.loginAs("student01", "xs2024xm");
        // the child's own account: the lessons' 复习巩固 above them (offered to students), once the server's answer (bought: no lesson limited) replaces what an earlier visit kept
        MagicLessonActivity lessons = MagicTestEnv.lessons("cloudLearn/magicWorkHome").get();
        final BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((XLRecyclerView) lessons.findViewById(R.id.rv_magic_lesson)).getRecyclerView().getAdapter();
        MagicTestEnv.waitFor(() -> rows.getData().size() == 3 && !((M_AppCenterUnitLessonInfo) rows.getData().get(1)).isLimited());
        ReviewStartActivity start = (ReviewStartActivity) MagicTestEnv.tap(lessons, R.id.tv_start_review, null);
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(start.getWindow().getDecorView(), "边塞风光"));

        start.findViewById(R.id.iv_start_challenge).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        MagicWorkQuestionActivity work = Robolectric.buildActivity(MagicWorkQuestionActivity.class, intent).setup().get();
        Intent next = answerAndSubmit(work, "mq1a", "mq2a");
        assertEquals(MagicWorkResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", ((RE_MagicResult.MagicResultEntity) next.getSerializableExtra("PARAM_SERVER_CHECK")).getScore());
    }
}
