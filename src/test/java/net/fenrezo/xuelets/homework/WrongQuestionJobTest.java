/*
 * Robolectric tests that log in as a parent and seed the test server's store with two answers to
 * item q1 of homework hw1, one from the child and one from "stu3", plus a submission record for
 * the child. Each test opens the homework detail, waits for its three-page ViewPager, switches to
 * the third tab and reads the RecyclerView of the wrong-question fragment. Loading is
 * asynchronous, so every step polls with HomeworkTestEnv.waitUntil before acting. setUp must fill
 * the store before the activity opens, and tearDown stops the environment.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.adapter.WrongQuestionAdapter;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Wrong questions in a homework (parent): once it is handed in, its wrong-question tab lists the
 * child's wrong questions (cloudworkComm/v3/wrongQuestionList), not the classmates'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WrongQuestionJobTest {
    /**
     * Created fresh in each setUp, so no store data carries over between tests.
     */
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
        String child = LoginManager.getInstance().getChildrenStudentId();
        // The child answers "B" and stu3 answers "C"; only one of these may appear in the child's
        // list.
        answer(child, "[\"B\"]");
        answer("stu3", "[\"C\"]");
        JSONObject submitted = new JSONObject(true);
        submitted.put("workId", "hw1");
        submitted.put("studentId", child);
        submitted.put("submitStatus", 1);
        submitted.put("toSubmitType", 1);
        // The submission record uses the same workId and studentId as the child's answer, so it
        // lines up with that answer.
        mEnv.test.server.store().list("homeworkSubmissions").add(submitted);
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void showsTheWrongRateAndTheChildsWrongQuestions() throws Exception {
        // the handed-in hw1's row in the done list, then the detail's third tab
        final HomeWorkStudentActivity activity = HomeworkDetailJobTest.open(true);
        final ViewPager pager = findPager(activity.getWindow().getDecorView());
        // Waiting for exactly three pages ensures index 2 exists before the tab is clicked.
        HomeworkTestEnv.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        TeacherHomeworkJobTest.tab(activity, R.id.ll_studentQuestion_tab, 2);
        HomeworkTestEnv.waitUntil(() -> wrongFragment(activity) != null && wrongFragment(activity).getView() != null);
        final Fragment wrong = wrongFragment(activity);
        // The rv_wrongQuestion view is a container, and the list is its first child, so the cast
        // goes one level down.
        final RecyclerView list = (RecyclerView) ((ViewGroup) wrong.getView().findViewById(R.id.rv_wrongQuestion)).getChildAt(0);
        // The adapter fills only after the server replies, so an empty list here means not loaded
        // yet.
        HomeworkTestEnv.waitUntil(() -> ((WrongQuestionAdapter) list.getAdapter()).getData().size() > 0);
        WrongQuestionAdapter adapter = (WrongQuestionAdapter) list.getAdapter();
        // One row, not two, shows that stu3's answer is left out; wrongTimes is compared as the
        // string "1".
        assertEquals(1, adapter.getData().size());
        assertEquals("1", adapter.getData().get(0).wrongTimes);
    }

    @Test
    public void aWrongQuestionsRowShowsItsRightAnswer() throws Exception {
        final HomeWorkStudentActivity activity = HomeworkDetailJobTest.open(true);
        final ViewPager pager = findPager(activity.getWindow().getDecorView());
        HomeworkTestEnv.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        TeacherHomeworkJobTest.tab(activity, R.id.ll_studentQuestion_tab, 2);
        HomeworkTestEnv.waitUntil(() -> wrongFragment(activity) != null && wrongFragment(activity).getView() != null);
        final RecyclerView list = (RecyclerView) ((ViewGroup) wrongFragment(activity).getView().findViewById(R.id.rv_wrongQuestion)).getChildAt(0);
        // the row under the tab's head, scrolled to
        HomeworkTestEnv.waitUntil(() -> {
            // Each poll scrolls 40 pixels until the first answer view is attached and visible.
            list.scrollBy(0, 40);
            return list.findViewById(R.id.tv_answerContent) != null && list.findViewById(R.id.tv_answerContent).isShown();
        });
        // q1's right answer A, 日, as the row draws its text
        String shown = android.text.Html.fromHtml(((net.fenrezo.android.ui.magictext.MagicImageTextView) list.findViewById(R.id.tv_answerContent))
                .getCurrentText()).toString();
        // The regex allows whitespace on either side of the answer, and a failure message carries
        // the shown text.
        org.junit.Assert.assertTrue(shown, shown.matches("正确答案：\\s*日\\s*"));
    }

    private void answer(String studentId, String json) {
        JSONObject answer = new JSONObject(true);
        // The id joins work, item and student, so each student's answer gets its own key.
        answer.put("answerId", "hw1-q1-" + studentId);
        answer.put("workId", "hw1");
        answer.put("itemId", "q1");
        answer.put("studentId", studentId);
        answer.put("finishStatus", 1);
        answer.put("answerJson", json);
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
    }

    /**
     * Returns the first matching fragment, or null while it is not yet added, which callers poll
     * on.
     */
    private static Fragment wrongFragment(HomeWorkStudentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeWorkWrongQuestionFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Depth-first, in child order; returns the first ViewPager found, or null if the tree has
     * none.
     */
    private static ViewPager findPager(android.view.View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
