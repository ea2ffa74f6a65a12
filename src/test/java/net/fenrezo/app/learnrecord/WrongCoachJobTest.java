package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.activity.ParentCreateWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The wrong-question book and the coaching a parent gives from it: the book lists the child's wrong
 * questions by subject; the parent picks a subject, the count, and gives the task, which then
 * stands in the child's list of works not done ("learnRecord/unDoCoach").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WrongCoachJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    /** On a 360x640dp screen, tapped by finger: each opened question's stem and options can be seen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void wrongBookListsTheChildsWrongQuestionsBySubject() throws Exception {
        WrongWorksDetailActivity book = mTest.open("learnRecord/wrongWorksDetail");
        // the 所有 page's header: the child's two questions to correct of three
        waitFor(() -> shows(book, "待订正错题：2 / 共3题"));
        assertEquals("错题辅导", ((TextView) book.findViewById(R.id.btn_wrong_coach)).getText().toString());
        assertEquals("错题本", ((TextView) book.findViewById(R.id.title_text)).getText().toString());
        // "all" first, then math (one of two corrected) and Chinese: the parent taps 数学
        waitFor(() -> find(book.getWindow().getDecorView(), "数学") != null);
        View math = find(book.getWindow().getDecorView(), "数学");
        while (!math.isClickable()) {
            math = (View) math.getParent();
        }
        AppJobs.tap(math);
        waitFor(() -> shows(book, "待订正错题：1 / 共2题"));
        assertTrue(shows(book, "待订正错题：1 / 共2题"));
        // each subject's first question opens: math's choice (36 × 4), Chinese's true-or-false (its two answers)
        assertTrue(stems(openFirst(book).getWindow().getDecorView()).contains("36 × 4"));
        View chinese = find(book.getWindow().getDecorView(), "语文");
        while (!chinese.isClickable()) {
            chinese = (View) chinese.getParent();
        }
        AppJobs.tap(chinese);
        Activity judge = openFirst(book);
        assertTrue(stems(judge.getWindow().getDecorView()).contains("“静”是形声字"));
        // its right answer (正确) beside the child's
        assertTrue(shows(judge, "√"));
    }

    /** Taps the first question (1.) of the book's shown subject page: its question screen, once its question shows. */
    private static Activity openFirst(WrongWorksDetailActivity book) throws InterruptedException {
        ViewPager pages = book.findViewById(R.id.vp);
        waitFor(() -> {
            net.fenrezo.xuelejz.AppJobs.drawn(book);
            View page = ((net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter<?>) pages.getAdapter()).getExistFragment(pages.getCurrentItem()).getView();
            // the subject's page slid onto the screen
            return page != null && page.getLeft() == pages.getScrollX() && find(page, "1.") != null;
        });
        AppJobs.tap(LearnRecordTestSupport.row(((net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter<?>) pages.getAdapter())
                .getExistFragment(pages.getCurrentItem()).getView(), "1."));
        Activity question = LearnRecordTestSupport.started(book);
        waitFor(() -> shows(question, "判断题") || shows(question, "单选题"));
        return question;
    }

    @Test
    public void parentGivesWrongQuestionCoachingThatTheChildHasToDo() throws Exception {
        ParentCreateWrongQuestionActivity create = mTest.open("learnRecord/wrongCoachCreate");
        // the pager lays out both tabs (订正, 巩固), each asking for its own subjects: the parent
        // picks on the tab shown, whichever answer comes first
        ViewPager tabs = create.findViewById(R.id.viewpager);
        waitFor(() -> find(shownTab(tabs), "数学") != null);
        LearnRecordTestSupport.tapRow(shownTab(tabs), "数学");
        TextView next = create.findViewById(R.id.tv_smart_next);
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor(() -> "布置给孩子".contentEquals(next.getText()));
        // the button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        JSONObject task = null;
        for (JSONObject t : mTest.server.server.store().findAll("wrongCoachTasks", "studentId", "stu1")) {
            task = t.getIntValue("status") == 0 ? t : task;
        }
        assertEquals("2", task.getString("subjectId"));
        assertEquals(1, task.getIntValue("questNum"));

        ParentUndoCoachActivity undone = mTest.open("learnRecord/unDoCoach");
        waitFor(() -> shows(undone, "错题辅导"));
        assertTrue(shows(undone, "数学"));
    }

    @Test
    public void pullingTheUndoneListDownByItsRowBringsANewWork() throws Exception {
        mTest.server.server.store().list("coachTasks").add(JSONObject.parseObject(
                "{taskId: 'ct9', studentId: 'stu1', status: 0, subjectId: '1', subjectName: '语文'}"));
        ParentUndoCoachActivity undone = mTest.open("learnRecord/unDoCoach");
        waitFor(() -> shows(undone, "语文"));
        // a work given after the list was shown; the finger pulls the list down from its (tappable) row
        mTest.server.server.store().list("coachTasks").add(JSONObject.parseObject(
                "{taskId: 'ct10', studentId: 'stu1', status: 0, subjectId: '2', subjectName: '数学'}"));
        AppJobs.drag(undone.findViewById(R.id.rv_un_do_recycle), 600);
        waitFor(() -> shows(undone, "数学"));
    }

    @Test
    public void parentSeesTheResultOfTheCoachingTheChildDid() throws Exception {
        // wct0: two math questions, the first right in 20 s, the second wrong in 15.5 s
        Activity result = mTest.open("learnRecord/wrongCoachResult", "notifyId", "wct0");
        waitFor(() -> shows(result, "本次订正数学错题2道"));
        assertTrue(shows(result, "答对1道"));
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_answer_count)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_answer_right_rate)).getText().toString());
    }

    /** The question texts (stems and options, as they are bound) shown under view where they can be seen. */
    private static String stems(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof MagicImageTextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            texts.append(((MagicImageTextView) view).getCurrentText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(stems(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString().replace("&nbsp;", " ");
    }

    /** The pager's page on screen, or null before the pager is laid out. */
    private static View shownTab(ViewPager tabs) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View page = tabs.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == tabs.getScrollX()) {
                return page;
            }
        }
        return null;
    }
}
