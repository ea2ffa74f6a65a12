/*
 * Two jobs around the online exam oe1 against the test server. The first takes it from the
 * homework list's exam tab through the notes screen to handing in, then checks the stored session.
 * The second has a parent open the child's finished exam from the home to-do list and checks that
 * the stored answer, the reference and the verdict show. The row and texts helpers lay out list
 * rows and flatten view trees into bracketed text, to find rows and check what is shown.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.activity.ExamNoteActivity;
import net.fenrezo.xuelets.homework.activity.ExamQuestionActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Take an exam: the exam tab lists the child's exams, the notes screen starts one, one answer goes
 * in, handing in closes the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamAnswerJobTest {
    /**
     * Created in setUp and stopped in tearDown, once per test.
     */
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void examTabListsTheExamWhichIsAnsweredAndHandedIn() throws Exception {
        // a name no cached list holds, so only the server's answer shows it
        mEnv.test.server.store().find("onlineExams", "eeId", "oe1").put("examName", "单元测验（补考）");
        // the homework list's route (as the transfer page's menu opens it), then its 考试 tab
        ActivityController<StudentIndexWorkActivity> controller = Robolectric.buildActivity(StudentIndexWorkActivity.class,
                TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList")).setup();
        // The controller is kept so the list activity can be paused, stopped and destroyed later.
        StudentIndexWorkActivity work = controller.get();
        ((ViewGroup) ((ViewGroup) work.findViewById(R.id.xlab_layout)).getChildAt(0)).getChildAt(1).performClick();
        final RecyclerView list = ((XLRecyclerView) work.findViewById(R.id.rv_index_exam)).getRecyclerView();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the first item to carry the renamed exam name, so a list loaded from elsewhere
        // does not pass.
        HomeworkTestEnv.waitUntil(() -> !adapter.getData().isEmpty()
                && "单元测验（补考）".equals(((RE_ExamListModel.StudentExamDTOListBean) adapter.getData().get(0)).examName));
        assertEquals("单元测验（补考）", ((RE_ExamListModel.StudentExamDTOListBean) adapter.getData().get(0)).examName);
        assertEquals(2, ((RE_ExamListModel.StudentExamDTOListBean) adapter.getData().get(0)).examStatus);

        // the exam's row opens its notes, whose 开始考试 opens the exam
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // The RecyclerView creates its row views only on layout; without this, getChildAt(0) and
        // findViewHolderForAdapterPosition would find nothing.
        list.layout(0, 0, 1080, 1920);
        // its row names who set it (its teacher, 李静)
        assertTrue(texts(list.getChildAt(0), new StringBuilder()).contains("[发起人：李静]"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ExamNoteActivity note = Robolectric.buildActivity(ExamNoteActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        // leaving the tab stops the list's countdown, which would tick on into the next tests
        controller.pause().stop().destroy();
        // The start button opens the exam for a result, so its intent comes from
        // getNextStartedActivityForResult.
        note.findViewById(R.id.tv_exam_start).performClick();

        Intent examIntent = shadowOf(note).getNextStartedActivityForResult().intent;
        ExamQuestionActivity exam = Robolectric.buildActivity(ExamQuestionActivity.class, examIntent).setup().get();
        // The answer box appears only after the exam has loaded, hence the wait before typing.
        HomeworkTestEnv.waitUntil(() -> exam.findViewById(R.id.et_translation_exam) != null);
        ((EditText) exam.findViewById(R.id.et_translation_exam)).setText("早上好");
        ((XLActionbarLayout) exam.findViewById(R.id.actionBar_question_detail)).getTitleRightTextView().performClick();
        // Handing in is the action bar's right text; the screen finishes once the submission
        // returns.
        HomeworkTestEnv.waitUntil(exam::isFinishing);

        assertTrue(exam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        JSONObject session = mEnv.test.server.store().find("examSessions", "eeId", "oe1");
        assertEquals(1, session.getIntValue("finishState"));
        // Answers are stored per question id, here oq1, and the typed text must be in its content.
        assertTrue(session.getJSONObject("answers").getJSONObject("oq1").getString("content").contains("早上好"));
    }

    /** A parent opens the child's finished exam from the home to-do list: its review shows what is stored. */
    @Test
    public void parentReviewsTheChildsFinishedExamFromTheTodoList() throws Exception {
        // A finished session for oe1 is seeded directly, holding the child's answer 晚上好.
        JSONObject session = new JSONObject();
        session.put("esId", "es9");
        session.put("eeId", "oe1");
        session.put("studentId", "stu1");
        session.put("finishState", 1);
        session.put("answers", com.alibaba.fastjson.JSON.parseObject("{oq1: {content: '晚上好'}}"));
        mEnv.test.server.store().list("examSessions").add(session);
        // A to-do trace for the parent about the child, typed EXAM, whose bId and eeId tie the
        // to-do row to oe1.
        mEnv.test.server.store().list("userTraces").add(com.alibaba.fastjson.JSON.parseObject("{userId: 'par1', todo: true, bId: 'oe1',"
                + " type: 'EXAM', kidUserId: 'stu1', actionTime: 1765990000000, paramMap: {title: '三年级英语单元测验', eeId: 'oe1',"
                + " eneId: 'oen1', examName: '三年级英语单元测验', examStatus: 5, mark: '1'}}"));
        // the to-do list on the main screen's home tab after logging in
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        // The activity stack is cleared just before, so no activity from earlier steps remains
        // once logIn returns the main screen.
        Activity host = net.fenrezo.xuelejz.AppJobs.logIn("parent01", "xl2024jz").get();
        RecyclerView list = ((XLRecyclerView) host.findViewById(net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        // the online exam's row
        HomeworkTestEnv.waitUntil(() -> row(list, "线上") != null);
        row(list, "线上").findViewById(net.fenrezo.xuelets.app.user.R.id.item_trace_container).performClick();

        ExamQuestionActivity review = Robolectric.buildActivity(ExamQuestionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the result view both to exist and to be shown, because it can be inflated
        // before it becomes visible.
        HomeworkTestEnv.waitUntil(() -> review.findViewById(R.id.qav_examQuestion_resultAnswer) != null
                && review.findViewById(R.id.qav_examQuestion_resultAnswer).isShown());
        // the child's stored answer, the reference and the result (早上好 is right); no answer box
        String shown = texts(review.getWindow().getDecorView(), new StringBuilder()).replace('\u00a0', ' ');
        // The shown text is the failure message, so a failed match prints what the screen held.
        assertTrue(shown, shown.contains("晚上好") && shown.contains("Good morning") && shown.contains("回答错误"));
        // In review the answer box exists but is hidden.
        assertFalse(review.findViewById(R.id.et_translation_exam).isShown());
        // the right answer, opened again from the to-do row, shows as right
        session.getJSONObject("answers").getJSONObject("oq1").put("content", "早上好");
        row(list, "线上").findViewById(net.fenrezo.xuelets.app.user.R.id.item_trace_container).performClick();
        ExamQuestionActivity right = Robolectric.buildActivity(ExamQuestionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> texts(right.getWindow().getDecorView(), new StringBuilder()).contains("回答正确"));
        assertTrue(texts(right.getWindow().getDecorView(), new StringBuilder()).contains("回答正确"));
    }

    private static View row(RecyclerView list, String text) {
        // Lays the list out at a fixed 1080x1920 on every call, so its children reflect the latest
        // data. Only rows laid out on screen are searched, and the first one containing the text
        // wins; null otherwise.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new StringBuilder()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Appends each shown TextView's text in brackets, depth-first with each parent before its
     * children, and returns the whole buffer so far. The brackets let callers match a complete
     * label such as "[发起人：...]" rather than a fragment.
     */
    private static String texts(View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.append('[').append(((android.widget.TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
        return texts.toString();
    }
}
