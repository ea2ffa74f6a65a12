package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.view.IMGView;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.ChapterSelectActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.EditCommentDialogActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.HomeworkFilterActivity;
import net.fenrezo.xuelets.homework.model.IdNameModel;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity;
import net.fenrezo.xuelets.homework.fragment.AssignHomeworkFragment;
import net.fenrezo.xuelets.homework.fragment.SmartHomeWorkFragment;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * (T) The teacher's homework jobs: the overview and deleting, reminding the students who have not
 * handed in, the overall comment, marking an answer (and drawing on its picture) and a student's
 * answers, writing a question, assigning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class TeacherHomeworkJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        // the maths teacher who set hw2 for cls1
        mEnv = HomeworkTestEnv.startAsTeacher();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        mEnv.stop();
        DeclaredOrientation.forgetAdaptedScreen();
    }

    /** Screens portrait as the manifest declares them (their density adapted, as on a device), for a finger's taps. */
    private static void portrait() {
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    @Test
    public void theHomeworkListCountsTheHandIns() throws Exception {
        // one of cls1's students has handed hw2 in
        mEnv.test.server.store().list("homeworkSubmissions").add(JSONObject.parseObject("{\"workId\": \"hw2\", \"studentId\": \"stu2\", \"submitStatus\": 1}"));
        int students = 0;
        for (JSONObject user : mEnv.test.server.store().findAll("users", "classId", "cls1")) {
            students += "STUDENT".equals(user.getString("dutyId")) ? 1 : 0;
        }
        StudentIndexWorkActivity work = Robolectric.buildActivity(StudentIndexWorkActivity.class, route("homeWork/studentHomeWorkList")).setup().get();
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(work.findViewById(R.id.lv_work_list));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        layOut(list);
        View hw2 = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView unit = list.getChildAt(i).findViewById(R.id.tv_unit_name_work_info);
            hw2 = unit != null && "两位数乘法口算".equals(unit.getText().toString()) ? list.getChildAt(i) : hw2;
        }
        assertEquals("1 参与/" + students + " ", ((TextView) hw2.findViewById(R.id.total_result)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void homeworkListsFilterOffersItsSubjectsKindsAndClasses() throws Exception {
        portrait();
        StudentIndexWorkActivity work = Robolectric.buildActivity(StudentIndexWorkActivity.class, route("homeWork/studentHomeWorkList")).setup().get();
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(work.findViewById(R.id.lv_work_list));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        net.fenrezo.xuelejz.AppJobs.tap(onlyShown(work, "筛选"));
        HomeworkFilterActivity filter = Robolectric.buildActivity(HomeworkFilterActivity.class,
                shadowOf(work).getNextStartedActivityForResult().intent).setup().get();
        final RecyclerView choices = ((XLRecyclerView) filter.findViewById(R.id.rv_homework_filter)).getRecyclerView();
        HomeworkTestEnv.waitUntil(() -> choices(choices).contains("四年级(1)班"));
        // tch2's homework and smart homework (数学), their kinds, and her two classes
        assertEquals("[null, 数学, null, 课后作业, 智能作业, null, 三年级(2)班, 四年级(1)班]", choices(choices));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWorkListsAssignEntriesShowOnceAndEachOpensItsPage() throws Exception {
        portrait();
        StudentIndexWorkActivity work = Robolectric.buildActivity(StudentIndexWorkActivity.class, route("homeWork/studentHomeWorkList")).setup().get();
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(work.findViewById(R.id.lv_work_list));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // AI堂堂清, 同步题库, 翻转课堂, 教辅作业: the assign screen on its page
        String[] entries = {"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"};
        for (int page = 0; page < entries.length; page++) {
            net.fenrezo.xuelejz.AppJobs.tap(onlyShown(work, entries[page]));
            Intent assign = shadowOf(work).getNextStartedActivityForResult().intent;
            assertEquals(AssignHomeworkActivity.class.getName(), assign.getComponent().getClassName());
            assertEquals(page, assign.getIntExtra(AssignHomeworkActivity.PARAM_PAGE_INDEX, -1));
        }
    }

    /** The one view on the drawn screen that shows the text (fails when none or more do). */
    static View onlyShown(Activity screen, String text) {
        java.util.List<View> found = showing(screen, text);
        assertEquals(text + " shown once", 1, found.size());
        return found.get(0);
    }

    /** The views on the drawn screen that show the text. */
    static java.util.List<View> showing(Activity screen, String text) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<View> found = new java.util.ArrayList<>();
        shownTexts(screen.getWindow().getDecorView(), text, found);
        return found;
    }

    private static void shownTexts(View view, String text, java.util.List<View> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            shownTexts(((android.view.ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** The names of the filter's grid entries (null for a head row). */
    @SuppressWarnings("unchecked")
    private static String choices(RecyclerView grid) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (IdNameModel model : ((BaseQuickAdapter<IdNameModel, ?>) grid.getAdapter()).getData()) {
            names.add(model.getName());
        }
        return names.toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void overviewShowsTheClassAndDeletesTheHomework() throws Exception {
        portrait();
        HomeWorkTeacherActivity overview = openOverview();
        final TextView title = overview.findViewById(R.id.title_text);
        HomeworkTestEnv.waitUntil(() -> "三年级(2)班".equals(title.getText().toString()));
        // the class in the title bar; the remind window's 确定 is not on the page
        View shown = onlyShown(overview, "三年级(2)班");
        while (shown != null && shown.getId() != R.id.action_teacher_homework) {
            shown = (View) shown.getParent();
        }
        assertTrue(shown != null);
        assertEquals(0, showing(overview, "确定").size());

        // the action bar's menu: 删除作业
        net.fenrezo.xuelejz.AppJobs.tap(overview.findViewById(R.id.title_right_image));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop_menu_list)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        HomeworkTestEnv.waitUntil(overview::isFinishing);
        assertNull(mEnv.test.server.store().find("homework", "workId", "hw2"));
    }

    @Test
    public void overviewHeaderShowsTheHandInsAverageTimeAndTheTalk() throws Exception {
        // stu2 answered hw2's question in 19 s and handed it in, and asked about it
        mEnv.test.server.store().list("homeworkSubmissions").add(JSONObject.parseObject("{workId: 'hw2', studentId: 'stu2', submitStatus: 1}"));
        mEnv.test.server.store().list("homeworkAnswers").add(JSONObject.parseObject("{answerId: 'hw2-q2-stu2', workId: 'hw2', itemId: 'q2',"
                + " studentId: 'stu2', finishStatus: 1, scoreLevel: 0, useTime: '19000', answerJson: '[\"A\"]'}"));
        mEnv.test.server.store().list("homeworkComments").add(JSONObject.parseObject("{commentId: 'cm9', workId: 'hw2', workItemId: 'q2',"
                + " userId: 'stu2', context: '这题怎么算？'}"));
        HomeWorkTeacherActivity overview = openOverview();
        HomeworkTestEnv.waitUntil(() -> headerText(overview, R.id.view_teacherQuestion_avgAnswerTime).equals("0分19秒"));
        assertEquals("0分19秒", headerText(overview, R.id.view_teacherQuestion_avgAnswerTime));
        assertEquals("1", headerText(overview, R.id.view_teacherQuestion_communicateCount));
    }

    /** The figure the overview header's count of the id shows (its summary row laid out), or "". */
    private static String headerText(Activity overview, int id) {
        View list = overview.findViewById(R.id.rc_question_list);
        if (list == null) {
            return "";
        }
        layOut(list);
        View count = list.findViewById(id);
        return count == null ? "" : ((TextView) count.findViewById(R.id.tv_verticalText_content)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void remindsTheStudentsWhoHaveNotHandedIn() throws Exception {
        portrait();
        // of cls1's three students, stu1 has handed hw2 in
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw2");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        HomeWorkTeacherActivity overview = openOverview();

        // the summary's "not handed in" row, once the class's summary (1 of 3 handed in) came
        HomeworkTestEnv.waitUntil(() -> unSubmitRow(overview) != null);
        unSubmitRow(overview).performClick();
        HomeworkTestEnv.waitUntil(() -> remindPopup() != null);
        PopupWindow popup = remindPopup();
        assertEquals("2学生未交作业", ((TextView) popup.getContentView().findViewById(R.id.dialog_remind_title)).getText().toString());
        assertEquals("提醒提交", ((TextView) popup.getContentView().findViewById(R.id.btn_studentList_notify)).getText().toString());
        net.fenrezo.xuelejz.AppJobs.tap(popup.getContentView().findViewById(R.id.btn_studentList_notify));
        HomeworkTestEnv.waitUntil(() -> !mEnv.test.server.store().list("homeworkReminders").isEmpty());
        JSONObject reminder = mEnv.test.server.store().list("homeworkReminders").getJSONObject(0);
        assertEquals("[\"stu2\",\"stu3\"]", reminder.getJSONArray("studentIds").toJSONString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scoreTabShowsEachHandedInStudentsMarks() throws Exception {
        portrait();
        // stu1 handed hw2 in, its one question answered right (B) in 35 seconds
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw2");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        JSONObject answer = new JSONObject();
        answer.put("answerId", "hw2-q2-stu1");
        answer.put("workId", "hw2");
        answer.put("itemId", "q2");
        answer.put("studentId", "stu1");
        answer.put("finishStatus", 1);
        answer.put("answerJson", "[\"B\"]");
        answer.put("useTime", "35000");
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
        HomeWorkTeacherActivity overview = openOverview();

        ViewPager pages = overview.findViewById(R.id.vp_teacherSummary_content);
        tab(overview, R.id.ll_teacherQuestion_tab, 1);
        HomeworkTestEnv.waitUntil(() -> "王小明 1 00:35".equals(scoreRow(pages)));
        assertEquals("王小明 1 00:35", scoreRow(pages));
        // the list's one objective filter (at 正确), tapped by finger, offers 正确, 错误, 未做
        View screen = overview.getWindow().getDecorView();
        screen.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shownWithId(screen, R.id.tv_objective));
        net.fenrezo.xuelejz.AppJobs.tap(clickable(screen, R.id.tv_objective));
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu_list);
        assertEquals(3, menu.getAdapter().getCount());
    }

    /** How many shown views under the view have the id. */
    private static int shownWithId(View view, int id) {
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shownWithId(((android.view.ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    /** The score tab's first student row (name, objective answers right, time used), or null before it shows. */
    public static String scoreRow(ViewPager pages) {
        View row = scoreRowView(pages);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_teacherClass_studentName)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_teacherClass_objectiveCorrectCount)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_teacherClass_studentTime)).getText();
    }

    /** The score tab's first student row, laid out, or null before it shows. */
    public static View scoreRowView(ViewPager pages) {
        layOut(pages);
        android.support.v4.app.Fragment page = ((net.fenrezo.android.common.base.BaseFragmentPagerAdapter<?, ?>) pages.getAdapter()).getExistFragment(1);
        if (page == null || page.getView() == null) {
            return null;
        }
        RecyclerView list = ((XLRecyclerView) page.getView().findViewById(R.id.rc_class_list)).getRecyclerView();
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_teacherClass_studentName);
            if (name != null && name.getText().length() > 0) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void collectsTheOpenHomeworkWithAComment() throws Exception {
        // hw2 still open: the overview's orange icon opens 收作业, whose 确定 sends the comment
        mEnv.test.server.store().find("homework", "workId", "hw2").put("endTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        HomeWorkTeacherActivity overview = openOverview();
        HomeworkTestEnv.waitUntil(() -> overview.findViewById(R.id.iv_get_homework).isShown());
        overview.findViewById(R.id.iv_get_homework).performClick();
        Activity collect = Robolectric.buildActivity(net.fenrezo.xuelets.homework.activity.ReceiveHomeworkDialogActivity.class,
                shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) collect.findViewById(R.id.et_commit)).setText("按时完成");
        TextView confirm = collect.findViewById(R.id.tv_homework_true);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        HomeworkTestEnv.waitUntil(collect::isFinishing);
        assertEquals("按时完成", mEnv.test.server.store().find("homework", "workId", "hw2").getString("commentContent"));
    }

    @Test
    public void commentsOnTheWholeHomework() throws Exception {
        // the overview's comment row opens the comment editor
        HomeWorkTeacherActivity overview = openOverview();
        HomeworkTestEnv.waitUntil(() -> shownRow(overview, R.id.rl_teacherQuestion_commentContainer) != null);
        shownRow(overview, R.id.rl_teacherQuestion_commentContainer).performClick();
        EditCommentDialogActivity comment = Robolectric.buildActivity(EditCommentDialogActivity.class,
                shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) comment.findViewById(R.id.et_commit)).setText("全班口算正确率很高，继续保持");
        comment.findViewById(R.id.tv_homework_true).performClick();
        HomeworkTestEnv.waitUntil(comment::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("全班口算正确率很高，继续保持", mEnv.test.server.store().find("homework", "workId", "hw2").getString("commentContent"));
    }

    @Test
    public void showsAStudentsAnswersAndTheClassToMark() throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("answerId", "hw2-q2-stu1");
        answer.put("workId", "hw2");
        answer.put("itemId", "q2");
        answer.put("studentId", "stu1");
        answer.put("finishStatus", 1);
        answer.put("useTime", "35000");
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw2");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        // the overview's score tab: 王小明's row opens his answers
        HomeWorkTeacherActivity overview = openOverview();
        ViewPager pages = overview.findViewById(R.id.vp_teacherSummary_content);
        tab(overview, R.id.ll_teacherQuestion_tab, 1);
        HomeworkTestEnv.waitUntil(() -> scoreRow(pages) != null);
        scoreRowView(pages).performClick();
        TeacherCorrectStudentActivity correct = Robolectric.buildActivity(TeacherCorrectStudentActivity.class,
                shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();

        // stu1's answer to hw2's one question, and cls1's students in the drawer
        final BaseQuickAdapter<M_Question, ?> answers = (BaseQuickAdapter<M_Question, ?>)
                ((XLRecyclerView) correct.findViewById(R.id.rc_teacherCorrectQuestion)).getRecyclerView().getAdapter();
        final ListView students = correct.findViewById(R.id.list_teacherCorrectQuestion_students);
        HomeworkTestEnv.waitUntil(() -> answers.getData().size() == 1 && students.getAdapter() != null);
        assertEquals("hw2-q2-stu1", answers.getData().get(0).getAnswerId());
        assertEquals("12 × 11 = ?", answers.getData().get(0).getItemContent());
        assertEquals(3, students.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void commentsOnAStudentsAnswer() throws Exception {
        portrait();
        JSONObject answer = handedInWrittenAnswer();
        Activity answers = openAnswers();
        // 王小明's row's comment button opens the comment window at the bottom
        HomeworkTestEnv.waitUntil(() -> answerRow(answers) != null && clickable(answerRow(answers), R.id.iv_teacherHomeWork_button) != null);
        clickable(answerRow(answers), R.id.iv_teacherHomeWork_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // typed into its input and sent by 发送, each tapped by finger
        net.fenrezo.xuelejz.AppJobs.tap(window.findViewById(R.id.etInput));
        ((EditText) window.findViewById(R.id.etInput)).setText("计算正确，书写工整");
        net.fenrezo.xuelejz.AppJobs.tap(window.findViewById(R.id.tv_comment_send));
        HomeworkTestEnv.waitUntil(() -> !window.isShowing());

        assertEquals("计算正确，书写工整", answer.getString("teachComment"));
        assertEquals(0, answer.getIntValue("scoreLevel"));
    }

    @Test
    public void gradesAnAnswerAmongTheClasssAnswersToAQuestion() throws Exception {
        JSONObject answer = handedInWrittenAnswer();
        Activity answers = openAnswers();

        // the grades A-D of the one handed-in answer; B marks it 2
        HomeworkTestEnv.waitUntil(() -> grades(answers) != null);
        grades(answers).getChildAt(1).performClick();
        // the screen reports the change once the server took the mark
        HomeworkTestEnv.waitUntil(() -> shadowOf(answers).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(answers).getResultCode());
        assertEquals(2, answer.getIntValue("scoreLevel"));
    }

    /** A homework of two questions keeps both of its answers' pages when that screen is made anew, as a configuration change does. */
    @Test
    public void theAnswersScreenKeepsItsQuestionsWhenMadeAnew() throws Exception {
        mEnv.test.server.store().find("homework", "workId", "hw2").getJSONArray("questions").add(JSONObject.parseObject(
                "{\"questionId\": \"q2b\", \"qType\": 1, \"content\": \"13 × 11 = ?\", \"options\": [\"143\", \"133\", \"153\", \"123\"], \"answer\": \"A\", \"score\": 5}"));
        HomeWorkTeacherActivity overview = openOverview();
        HomeworkTestEnv.waitUntil(() -> shownRow(overview, R.id.ll_question_content) != null);
        shownRow(overview, R.id.ll_question_content).performClick();
        org.robolectric.android.controller.ActivityController<net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity> answers =
                Robolectric.buildActivity(net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity.class,
                        shadowOf(overview).getNextStartedActivityForResult().intent).setup();
        assertEquals(2, ((ViewPager) answers.get().findViewById(R.id.vp_questionDetail_content)).getAdapter().getCount());

        answers.recreate();
        assertEquals(2, ((ViewPager) answers.get().findViewById(R.id.vp_questionDetail_content)).getAdapter().getCount());
    }

    /** A mark the server refuses (the answer gone from it meanwhile) leaves the answer's grades as they were. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRefusedMarkShowsNoGrade() throws Exception {
        portrait();
        JSONObject answer = handedInWrittenAnswer();
        Activity answers = openAnswers();
        HomeworkTestEnv.waitUntil(() -> grades(answers) != null);
        mEnv.test.server.store().list("homeworkAnswers").remove(answer);
        // the list pushed up to the answer's grades, and B tapped by finger; the server answers 答案不存在
        net.fenrezo.xuelejz.AppJobs.drag(((XLRecyclerView) answers.findViewById(R.id.rc_sub_answer_detail)).getRecyclerView(), -900);
        HomeworkTestEnv.waitUntil(() -> grades(answers) != null);
        net.fenrezo.xuelejz.AppJobs.tap(grades(answers).getChildAt(1));
        HomeworkTestEnv.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);

        // B is drawn as the other, ungiven grades are
        android.view.ViewGroup grades = grades(answers);
        assertEquals(((TextView) grades.getChildAt(0)).getCurrentTextColor(), ((TextView) grades.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void marksTheAnswersPictureWhichReplacesIt() throws Exception {
        // stu1's answer is a picture (on the stand-in's files)
        java.io.File file = new java.io.File(mEnv.test.server.store().filesDir(), "answers/stu1-q2.png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject answer = handedInWrittenAnswer();
        String url = mEnv.test.url("files/answers/stu1-q2.png");
        answer.put("answerFilejson", "[{\"fileKey\": \"answers/stu1-q2.png\", \"fileType\": 6, \"fileName\": \"stu1-q2.png\","
                + " \"extension\": \"png\", \"fileUrl\": \"" + url + "\", \"fileSmallUrl\": \"" + url + "\"}]");
        // the class's answers: the picture in 王小明's answer opens the preview
        Activity answers = openAnswers();
        HomeworkTestEnv.waitUntil(() -> answerRow(answers) != null && picture(answerRow(answers)) != null);
        picture(answerRow(answers)).performClick();
        net.fenrezo.android.media.image.edit.IMGEditPreviewActivity preview = Robolectric.buildActivity(
                net.fenrezo.android.media.image.edit.IMGEditPreviewActivity.class, shadowOf(answers).getNextStartedActivity()).setup().get();
        // a long press on the loaded picture shows the menu; 添加标注 opens the editor
        final View[] image = new View[1];
        HomeworkTestEnv.waitUntil(() -> {
            image[0] = preview.findViewById(net.fenrezo.android.media.R.id.imagePreview_image);
            return image[0] != null && Boolean.TRUE.equals(image[0].getTag(net.fenrezo.android.media.R.id.media_zoom_image_raw_data_state));
        });
        long t = android.os.SystemClock.uptimeMillis();
        image[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加标注").performClick();
        net.fenrezo.android.media.image.edit.IMGEditActivity edit = Robolectric.buildActivity(net.fenrezo.android.media.image.edit.IMGEditActivity.class,
                shadowOf(preview).getNextStartedActivityForResult().intent).setup().get();

        // a line drawn over the picture; 完成 uploads the marked picture
        net.fenrezo.android.media.image.edit.view.IMGView drawing = edit.findViewById(net.fenrezo.android.media.R.id.img_edit_view);
        HomeworkTestEnv.waitUntil(() -> drawing.getImageFrame() != null);
        drawing.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        drawing.layout(0, 0, 200, 200);
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            drawing.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, actions[i], 20 + 50 * i, 100, 0));
        }
        edit.findViewById(net.fenrezo.android.media.R.id.img_edit_done).performClick();
        Intent uploading = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity upload = Robolectric.buildActivity(net.fenrezo.android.common.upload.activity.SimpleUploadActivity.class, uploading).setup().get();
        HomeworkTestEnv.waitUntil(upload::isFinishing);
        shadowOf(edit).receiveResult(uploading, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        // the new picture takes the old one's place in the stored answer
        HomeworkTestEnv.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        java.io.File marked = new java.io.File(((java.util.List<net.fenrezo.android.common.model.M_Resource>) uploading.getSerializableExtra(
                net.fenrezo.android.common.upload.activity.SimpleUploadActivity.PARAM_FIRST_ATTACH_LIST)).get(0).getPath());
        String stored = com.alibaba.fastjson.JSON.parseArray(answer.getString("answerFilejson")).getJSONObject(0).getString("fileKey");
        assertTrue(stored, !"answers/stu1-q2.png".equals(stored) && new java.io.File(mEnv.test.server.store().filesDir(), stored).length() == marked.length());
    }

    /** A text put on the picture being marked follows two fingers: turned as they turn, then brought to half its size as they close to half their spread. */
    @Test
    public void aTextOnTheMarkedPictureFollowsTwoFingers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMGView drawing = new IMGView(host);
        host.setContentView(drawing);
        drawing.addStickerText(new IMGText("对", Color.RED));
        drawing.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        drawing.layout(0, 0, 400, 400);
        View text = drawing.getChildAt(0);
        float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, x, y, 0, 24, 1));
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 0, 24, 2));
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 10, 24, 2));
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 20, 24, 2));
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 20, 18, 2));
        drawing.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 20, 12, 2));
        assertEquals(20f, text.getRotation(), 0.01f);
        assertEquals(0.5f, text.getScaleX(), 0.01f);
    }

    /** The first (or both) of two fingers: one on (x, y), the other the distance given away, the line between them at the angle given. */
    private static MotionEvent fingers(int action, float x, float y, double degrees, float distance, int count) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x - i * distance * (float) Math.cos(Math.toRadians(degrees));
            at[i].y = y - i * distance * (float) Math.sin(Math.toRadians(degrees));
            at[i].pressure = 1;
            at[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The first attachment (a picture here) of the answer row, or null before it is bound. */
    private static View picture(View row) {
        if (row instanceof net.fenrezo.xuelets.homework.view.HomeWorkItemResourceView) {
            return row;
        }
        for (int i = 0; row instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            View found = picture(((android.view.ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view (in the view's tree) that shows the text, or null. */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = text(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** stu1's handed-in, unmarked answer to hw2's question, asked as a written one (type 5), which the teacher marks. */
    private JSONObject handedInWrittenAnswer() {
        JSONObject answer = new JSONObject();
        answer.put("answerId", "hw2-q2-stu1");
        answer.put("workId", "hw2");
        answer.put("itemId", "q2");
        answer.put("studentId", "stu1");
        answer.put("finishStatus", 1);
        answer.put("scoreLevel", 0);
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
        mEnv.test.server.store().find("homework", "workId", "hw2").getJSONArray("questions").getJSONObject(0).put("qType", 5);
        return answer;
    }

    /** The class's answers to hw2's question, opened from the overview's question row. */
    private static Activity openAnswers() throws Exception {
        HomeWorkTeacherActivity overview = openOverview();
        HomeworkTestEnv.waitUntil(() -> shownRow(overview, R.id.ll_question_content) != null);
        shownRow(overview, R.id.ll_question_content).performClick();
        return Robolectric.buildActivity(net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity.class,
                shadowOf(overview).getNextStartedActivityForResult().intent).setup().get();
    }

    /** 王小明's laid-out answer row, or null before it shows. */
    private static View answerRow(Activity activity) {
        layOut(activity.getWindow().getDecorView());
        XLRecyclerView list = activity.findViewById(R.id.rc_sub_answer_detail);
        for (int i = 0; list != null && i < list.getRecyclerView().getChildCount(); i++) {
            View row = list.getRecyclerView().getChildAt(i);
            TextView name = row.findViewById(R.id.tv_stu_name);
            if (name != null && "王小明".contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    /** The grade choices of 王小明's answer, once they are made. */
    private static android.view.ViewGroup grades(Activity activity) {
        View row = answerRow(activity);
        if (row == null) {
            return null;
        }
        android.view.ViewGroup grades = row.findViewById(R.id.view_teacherSubQuestion_correct).findViewById(R.id.ll_teacherHomeWork_correct);
        return grades.getChildCount() == 4 ? grades : null;
    }

    @Test
    public void writesATrueOrFalseQuestion() throws Exception {
        // the assign page's question picker, its 新建 and the 判断题 of its menu
        AssignHomeworkActivity assign = openAssign(1);
        final AssignHomeworkFragment page = (AssignHomeworkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);
        page.getView().findViewById(R.id.ll_publishWork_selectQuestion).performClick();
        Activity picker = Robolectric.buildActivity(net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity.class,
                shadowOf(assign).getNextStartedActivityForResult().intent).setup().get();
        // the book's first lesson (ls1) picked from the lesson list
        HomeworkTestEnv.waitUntil(() -> lessonRow(picker, "ls1") != null);
        lessonRow(picker, "ls1").performClick();
        HomeworkTestEnv.waitUntil(() -> shown(picker, R.id.tv_homeworkFilter_add) != null);
        shown(picker, R.id.tv_homeworkFilter_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_judge).performClick();
        CreateHomeWorkQuestionActivity create = Robolectric.buildActivity(CreateHomeWorkQuestionActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) create.findViewById(R.id.createSelect_Question)).setText("0 乘任何数都得 0。");
        create.findViewById(R.id.rg_judge_true).performClick();
        create.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JSONObject stored = mEnv.test.server.store().find("teacherQuestions", "creatorId", "tch2");
        assertEquals("0 乘任何数都得 0。", stored.getString("queContent"));
        assertEquals("ls1", stored.getString("lessonId"));
    }

    /** An IT question's text with "<" and "&" stays as typed when a blank is added (the text is built anew) and when stored. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFillInQuestionKeepsItsTypedLessThanAndAmpersand() throws Exception {
        portrait();
        CreateHomeWorkQuestionActivity create = Robolectric.buildActivity(CreateHomeWorkQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateHomeWorkQuestionActivity.class)
                        .putExtra(CreateHomeWorkQuestionActivity.PARAM_QUESTION_TYPE, 3).putExtra("PARAM_LESSON_ID", "ls1")).setup().get();
        EditText question = create.findViewById(R.id.createQuestion_editText);
        String typed = "HTML中<b>粗</b>与&lt;各表示什么？";
        question.setText(typed);
        net.fenrezo.xuelejz.AppJobs.tap(create.findViewById(R.id.createQuestion_addHolder));
        assertTrue(question.getText().toString(), question.getText().toString().contains(typed));

        ((EditText) create.findViewById(R.id.mie_answer_content)).setText("加粗，小于号");
        net.fenrezo.xuelejz.AppJobs.tap(create.findViewById(R.id.title_right_text));
        HomeworkTestEnv.waitUntil(create::isFinishing);
        String stored = mEnv.test.server.store().find("teacherQuestions", "creatorId", "tch2").getString("queContent");
        assertTrue(stored, android.text.Html.fromHtml(stored).toString().contains(typed));
    }

    @Test
    public void assignsAHomeworkThatTheClassSees() throws Exception {
        AssignHomeworkActivity assign = openAssign(1);
        final AssignHomeworkFragment page = (AssignHomeworkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);
        assertEquals(2, page.mClasses.size());

        // tch2's classes: 三年级(2)班 (cls1) first; choosing it chooses its students
        RecyclerView classes = page.getView().findViewById(R.id.classes);
        layOut(classes);
        classes.getChildAt(0).performClick();
        ((EditText) page.getView().findViewById(R.id.demand)).setText("背诵《秋天》第二段");
        assign.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(assign::isFinishing);

        // the parent of stu1 (cls1) finds it in the child's homework list
        mEnv.login("parent01", "xl2024jz");
        ParentHomeWorkActivity list = ParentHomeworkListJobTest.openList();
        HomeworkTestEnv.waitUntil(() -> listed(list, "背诵《秋天》第二段"));
        assertTrue(listed(list, "背诵《秋天》第二段"));
    }

    /** 发布 refused for want of a class takes a later tap once a class is chosen. */
    @Test
    public void publishesOnALaterTapAfterARefusedOne() throws Exception {
        AssignHomeworkActivity assign = openAssign(1);
        final AssignHomeworkFragment page = (AssignHomeworkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);
        ((EditText) page.getView().findViewById(R.id.demand)).setText("预习《秋天》");
        assign.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择班级", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        RecyclerView classes = page.getView().findViewById(R.id.classes);
        layOut(classes);
        classes.getChildAt(0).performClick();
        // a tap within two seconds of the last one is taken for a double tap (by the wall clock)
        Thread.sleep(2100);
        assign.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(assign::isFinishing);
        assertTrue(assign.isFinishing());
        com.alibaba.fastjson.JSONArray works = mEnv.test.server.store().list("homework");
        assertEquals("预习《秋天》", works.getJSONObject(works.size() - 1).getString("content"));
        // published without a lesson: filed under the subject she teaches the class
        assertEquals("数学", works.getJSONObject(works.size() - 1).getString("subjectName"));
    }

    /** 发布 refused for want of a class, then left: the homework list is not told of a published homework. */
    @Test
    public void aRefusedPublishLeftAfterwardsReportsNothingPublished() throws Exception {
        AssignHomeworkActivity assign = openAssign(1);
        final AssignHomeworkFragment page = (AssignHomeworkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);
        assign.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择班级", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // nothing typed or chosen: back closes the screen without asking
        assign.findViewById(R.id.title_left_image).performClick();
        assertTrue(assign.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(assign).getResultCode());
    }

    /** A clip recorded for the homework is still there when the screen is made anew (its state restored). */
    @Test
    public void keepsTheRecordingWhenTheScreenIsMadeAnew() throws Exception {
        org.robolectric.android.controller.ActivityController<AssignHomeworkActivity> screen = Robolectric.buildActivity(
                AssignHomeworkActivity.class, route("homeWork/teacherHomeWorkPublish", "PARAM_TYPE", "1")).setup();
        final AssignHomeworkActivity assign = screen.get();
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null);
        layOut(assign.findViewById(R.id.viewpager));
        AssignHomeworkFragment page = (AssignHomeworkFragment) assign.getCurrentFragment();
        page.getView().findViewById(R.id.record).performClick();
        Intent recording = shadowOf(assign).getNextStartedActivityForResult().intent;
        // the recorder hands back a 5 s clip (result code 1)
        java.io.File clip = java.io.File.createTempFile("clip", ".mp3");
        clip.deleteOnExit();
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        shadowOf(assign).receiveResult(recording, 1, new Intent().putExtra("ARG_PATH", clip.getPath()).putExtra("ARG_TIME", 5000L));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.record_time).getVisibility());

        screen.recreate();
        final AssignHomeworkActivity again = screen.get();
        HomeworkTestEnv.waitUntil(() -> again.mClasses != null);
        layOut(again.findViewById(R.id.viewpager));
        View restored = ((AssignHomeworkFragment) again.getCurrentFragment()).getView();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.record_time).getVisibility());
        assertEquals(View.GONE, restored.findViewById(R.id.record).getVisibility());
    }

    @Test
    public void assignsASmartHomeworkOnALesson() throws Exception {
        // the book's 第五单元 has no lessons yet: the server sends it without a lesson list
        mEnv.test.server.store().find("smartWorkBooks", "bookId", "mb2").getJSONArray("units").add(JSONObject.parseObject("{punitId: 'u5', punitName: '第五单元'}"));
        AssignHomeworkActivity assign = openAssign(0);
        final SmartHomeWorkFragment page = (SmartHomeWorkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);

        // the lesson comes from the book's chapters (口算乘法 of 第四单元)
        page.getView().findViewById(R.id.ll_publishWork_selectQuestion).performClick();
        Intent pick = shadowOf(assign).getNextStartedActivityForResult().intent;
        ChapterSelectActivity chapters = Robolectric.buildActivity(ChapterSelectActivity.class, pick).setup().get();
        final RecyclerView lessons = ((XLRecyclerView) chapters.findViewById(R.id.xrv_chapterSelect)).getRecyclerView();
        HomeworkTestEnv.waitUntil(() -> lessons.getAdapter().getItemCount() >= 2);
        layOut(lessons);
        // 两位数乘两位数: her class's three challenges of sw1, 32 of 37 right, best level 10
        assertEquals("10级 86%", ((TextView) lessons.getChildAt(0).findViewById(R.id.tv_chapter_rate)).getText().toString());
        assertEquals("[两位数乘两位数, 口算乘法]", texts(lessons, R.id.tv_chapter_name));
        lessons.getChildAt(1).findViewById(R.id.tv_chapter_select).performClick();
        assertTrue(chapters.isFinishing());
        shadowOf(assign).receiveResult(pick, Activity.RESULT_OK, null);

        RecyclerView classes = page.getView().findViewById(R.id.classes);
        layOut(classes);
        classes.getChildAt(0).performClick();
        assign.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(assign::isFinishing);

        JSONObject work = mEnv.test.server.store().list("smartWorks").getJSONObject(1);
        assertEquals("cls1", work.getString("classId"));
        assertEquals("口算乘法", work.getString("unitName"));
        assertEquals(10, work.getIntValue("aimScore"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void typesIntoTheMiddleOfTheSmartHomeworksDemand() throws Exception {
        portrait();
        AssignHomeworkActivity assign = openAssign(0);
        final SmartHomeWorkFragment page = (SmartHomeWorkFragment) assign.getCurrentFragment();
        HomeworkTestEnv.waitUntil(() -> page.mClasses.size() == 2);
        EditText demand = page.getView().findViewById(R.id.demand);
        // she types 预习秋天 into the demand, taps just after 预习 and types 课 and 文 there
        net.fenrezo.xuelejz.AppJobs.tap(demand);
        android.view.inputmethod.InputConnection keys = demand.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        keys.commitText("预习秋天", 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        net.fenrezo.xuelejz.AppJobs.tap(demand, demand.getTotalPaddingLeft() + demand.getLayout().getPrimaryHorizontal(2),
                demand.getTotalPaddingTop() + demand.getLayout().getLineBaseline(0) - 1);
        keys.commitText("课", 1);
        keys.commitText("文", 1);
        assertEquals("预习课文秋天", demand.getText().toString());
    }

    @Test
    public void showsWhoReachedTheSmartHomeworksAim() throws Exception {
        SmartWorkTeacherActivity view = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                route("homeWork/smartWorkTeacherActivity", "notifyId", "sw1")).setup().get();
        layOut(view.findViewById(R.id.vp_teachersummary_content));
        // sw1 aims at level 9: stu1 (best 9) and stu2 (10) reached it, stu3 has not tried
        HomeworkTestEnv.waitUntil(() -> "2/3 已达标".equals(achieved(view)));
        assertEquals("2/3 已达标", achieved(view));
    }

    /** The summary's row of stars is drawn filled as far as the share who reached the aim (2 of 3), its last star still grey. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAimsStarsFillAsFarAsTheShareWhoReachedIt() throws Exception {
        SmartWorkTeacherActivity view = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                route("homeWork/smartWorkTeacherActivity", "notifyId", "sw1")).setup().get();
        int yellow = android.graphics.BitmapFactory.decodeResource(view.getResources(), R.mipmap.ic_star_yellow).getPixel(12, 12);
        int grey = android.graphics.BitmapFactory.decodeResource(view.getResources(), R.mipmap.ic_star_gray).getPixel(12, 12);
        // drawn until its yellow part stops growing
        final int[] filled = {-1, 0};
        final android.graphics.Bitmap[] stars = new android.graphics.Bitmap[1];
        HomeworkTestEnv.waitUntil(() -> {
            layOut(view.getWindow().getDecorView());
            View bar = view.findViewById(R.id.view_teacherSmart_summaryProgress);
            if (bar == null || !bar.isShown() || bar.getWidth() == 0 || bar.getHeight() == 0) {
                return false;
            }
            stars[0] = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            bar.draw(new android.graphics.Canvas(stars[0]));
            int count = 0;
            for (int x = 0; x < stars[0].getWidth(); x++) {
                count += stars[0].getPixel(x, stars[0].getHeight() / 2) == yellow ? 1 : 0;
            }
            filled[1] = count > 0 && count == filled[0] ? filled[1] + 1 : 0;
            filled[0] = count;
            return filled[1] >= 25;
        });
        int right = stars[0].getWidth() - 1;
        while (right > 0 && android.graphics.Color.alpha(stars[0].getPixel(right, stars[0].getHeight() / 2)) == 0) {
            right--;
        }
        assertEquals("the last star's colour", Integer.toHexString(grey), Integer.toHexString(stars[0].getPixel(right - 3, stars[0].getHeight() / 2)));
    }

    @Test
    public void showsTheSmartHomeworksQuestionsClassTabAndWrongQuestions() throws Exception {
        net.fenrezo.xuelejz.AppJobs.logIn("teacher02", "js2024cg");
        SmartWorkTeacherActivity view = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                route("homeWork/smartWorkTeacherActivity", "notifyId", "sw1")).setup().get();
        ViewPager pages = view.findViewById(R.id.vp_teachersummary_content);
        // the question tab shows in the screen's own pager (not in its deleted-work view)
        HomeworkTestEnv.waitUntil(() -> shownList(pages, R.id.rc_question_list) != null && shownList(pages, R.id.rc_question_list).getAdapter().getItemCount() > 0);
        tab(view, R.id.ll_teacherquestion_tab, 1);
        // stu1 and stu2 challenged sw1 (best levels 9 and 10), stu3 has not; the chart has a corner for each best level
        HomeworkTestEnv.waitUntil(() -> "[已交 2人, null, null, 未交 1人, null]".equals(classRows(pages)) && levels(pages) != null);
        assertEquals("[已交 2人, null, null, 未交 1人, null]", classRows(pages));
        // (the chart pads itself to a triangle with an empty corner)
        assertEquals("[9级, 10级, ]", levels(pages));
        assertTrue(pages.findViewById(R.id.rv_class_detail).isShown());
        // each row's figures: stu1 challenged twice (best 9级 in 8 minutes), stu2 once
        assertEquals("[2, 1, —]", texts(pages, R.id.tv_class_detail_challenge_times));
        assertEquals("[8分0秒, 8分20秒, —]", texts(pages, R.id.tv_class_detail_complete_time));
        // 点赞 on stu1's row praises his best challenge
        clickable(pages.findViewById(R.id.rv_class_detail), R.id.like_smartWork).performClick();
        HomeworkTestEnv.waitUntil(() -> mEnv.test.server.store().find("smartChallenges", "challengeId", "ch2").getJSONArray("praises") != null);
        // reopened, its summary counts the praise, and 表扬 opens the results page (its host white-listed), best level first
        SmartWorkTeacherActivity again = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                route("homeWork/smartWorkTeacherActivity", "notifyId", "sw1")).setup().get();
        View summary = again.findViewById(R.id.vp_teachersummary_content);
        HomeworkTestEnv.waitUntil(() -> {
            layOut(summary);
            View likes = summary.findViewById(R.id.view_teacherSmart_LikeCount);
            return likes != null && "[1]".equals(texts(likes, R.id.tv_verticalText_content));
        });
        clickable(summary, R.id.tv_praise).performClick();
        net.fenrezo.android.common.webview.CommonWebViewActivity web = Robolectric.buildActivity(
                net.fenrezo.android.common.webview.CommonWebViewActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> shadowOf(web.getWebView()).getLastLoadedUrl() != null);
        assertFalse(web.findViewById(R.id.iv_webView_blockedUrl).isShown());
        String page = shadowOf(web.getWebView()).getLastLoadedUrl();
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("<td>王小红</td><td>10级</td>"));
        }
        // the wrong questions: stu1's first challenge missed 15 × 14 (210, B)
        tab(view, R.id.ll_teacherquestion_tab, 2);
        HomeworkTestEnv.waitUntil(() -> shownList(pages, R.id.rv_wrongQuestion) != null
                && ((BaseQuickAdapter<?, ?>) shownList(pages, R.id.rv_wrongQuestion).getAdapter()).getData().size() == 1);
        assertEquals("15 × 14 = ?", ((net.fenrezo.xuelets.homework.model.RE_WrongQuestionList.WrongQuestionDTO)
                ((BaseQuickAdapter<?, ?>) shownList(pages, R.id.rv_wrongQuestion).getAdapter()).getData().get(0)).getContent());
        assertEquals("[正确答案：\nB]", texts(pages, R.id.tv_answerContent));
    }

    @Test
    public void aPraiseAnsweredAfterItsRowScrolledAwayStaysWithItsStudent() throws Exception {
        net.fenrezo.xuelejz.AppJobs.logIn("teacher02", "js2024cg");
        // 30 more students in cls1, none of whom has tried sw1
        for (int i = 0; i < 30; i++) {
            mEnv.test.server.store().list("users").add(JSONObject.parseObject("{userid: 'new" + i + "', username: '新生', dutyId: 'STUDENT', classId: 'cls1'}"));
        }
        SmartWorkTeacherActivity view = Robolectric.buildActivity(SmartWorkTeacherActivity.class,
                route("homeWork/smartWorkTeacherActivity", "notifyId", "sw1")).setup().get();
        ViewPager pages = view.findViewById(R.id.vp_teachersummary_content);
        tab(view, R.id.ll_teacherquestion_tab, 1);
        HomeworkTestEnv.waitUntil(() -> classRows(pages) != null && classRows(pages).startsWith("[已交 2人"));
        RecyclerView list = ((XLRecyclerView) pages.findViewById(R.id.rv_class_detail)).getRecyclerView();
        layOut(pages);
        // 点赞 on stu1's row, and the list scrolled down before the praise is answered
        clickable(list, R.id.like_smartWork).performClick();
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 100);
        }
        HomeworkTestEnv.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(row -> "1".equals(((SmartWorkStatisticsDTO) row).getPraiseStatus())));
        // scrolled back, stu1's row counts the praise
        list.scrollToPosition(0);
        assertEquals("[1, 0]", texts(list, net.fenrezo.android.ui.R.id.like_textView));
    }

    /** The shown texts of the id under the view (laid out), in order. */
    private static String texts(View view, int id) {
        layOut(view);
        java.util.List<String> texts = new java.util.ArrayList<>();
        java.util.Deque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(view));
        while (!views.isEmpty()) {
            View found = views.pollFirst();
            if (found.getId() == id && found.isShown()) {
                texts.add(found instanceof net.fenrezo.android.ui.magictext.MagicImageTextView
                        ? android.text.Html.fromHtml(((net.fenrezo.android.ui.magictext.MagicImageTextView) found).getCurrentText()).toString() : ((TextView) found).getText().toString());
            }
            for (int i = found instanceof android.view.ViewGroup ? ((android.view.ViewGroup) found).getChildCount() - 1 : -1; i >= 0; i--) {
                views.addFirst(((android.view.ViewGroup) found).getChildAt(i));
            }
        }
        return texts.toString();
    }

    /** The list (an XLRecyclerView's) of the id that the pager shows, or null. */
    private static RecyclerView shownList(ViewPager pages, int id) {
        layOut(pages.getRootView());
        View list = pages.findViewById(id);
        return list instanceof XLRecyclerView && list.isShown() ? ((XLRecyclerView) list).getRecyclerView() : null;
    }

    /** The class tab's rows (group titles, null for a student's row), or null before the tab is made. */
    private static String classRows(ViewPager pages) {
        layOut(pages);
        XLRecyclerView list = pages.findViewById(R.id.rv_class_detail);
        if (list == null) {
            return null;
        }
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData()) {
            rows.add(((net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO) row).getTabText());
        }
        return rows.toString();
    }

    /** The corners of the class tab's chart (its data, as the chart view holds it), or null. */
    private static String levels(ViewPager pages) throws ReflectiveOperationException {
        View list = pages.findViewById(R.id.rv_class_detail);
        if (list == null) {
            return null;
        }
        layOut(list);
        View chart = list.findViewById(R.id.polygon_chart_view);
        if (chart == null) {
            return null;
        }
        java.lang.reflect.Field data = net.fenrezo.android.ui.widget.chart.BaseCustomView.class.getDeclaredField("mDataList");
        data.setAccessible(true);
        if (data.get(chart) == null) {
            return null;
        }
        java.util.List<String> corners = new java.util.ArrayList<>();
        for (Object corner : (java.util.List<?>) data.get(chart)) {
            corners.add(((net.fenrezo.commons.widget.chart.model.ArrayChartDataModel) corner).getText());
        }
        return corners.toString();
    }

    /** The summary header's "reached the aim" text, as the list's adapter binds the header. */
    @SuppressWarnings("unchecked")
    private static String achieved(Activity activity) {
        XLRecyclerView list = activity.findViewById(R.id.rc_question_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list == null ? null
                : (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getRecyclerView().getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list.getRecyclerView(), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        TextView text = holder.itemView.findViewById(R.id.tv_teacherSmart_achieveNum);
        return text == null ? null : text.getText().toString();
    }

    /** The assign screen on its page, its pages made after the class list came. */
    private static AssignHomeworkActivity openAssign(int page) throws Exception {
        // as the transfer page's homework menu opens it on a page
        AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class,
                route("homeWork/teacherHomeWorkPublish", "PARAM_TYPE", String.valueOf(page))).setup().get();
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null);
        layOut(assign.findViewById(R.id.viewpager));
        return assign;
    }

    /** The overview of hw2, as the home page's track card opens it. */
    private static HomeWorkTeacherActivity openOverview() {
        return Robolectric.buildActivity(HomeWorkTeacherActivity.class,
                route("homeWork/teacherHomeWorkDetail", "notifyId", "hw2", "workType", "2")).setup().get();
    }

    /** The screen a route with its parameters (name, value, ...) starts. */
    public static Intent route(String path, String... params) {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRouterCreator want = XLRouteHelper.want(path);
        for (int i = 0; i < params.length; i += 2) {
            want.param(params[i], params[i + 1]);
        }
        assertTrue(want.go(host));
        return shadowOf(host).getNextStartedActivity();
    }

    /** The overview list's laid-out view of the id, once a bound row has made it clickable. */
    private static View shownRow(Activity activity, int id) {
        View list = activity.findViewById(R.id.rc_question_list);
        if (list == null) {
            return null;
        }
        layOut(list);
        return clickable(list, id);
    }

    /** The question picker's laid-out row of the lesson, or null before the list shows it. */
    private static View lessonRow(Activity picker, String lessonId) {
        layOut(picker.getWindow().getDecorView());
        RecyclerView list = ((XLRecyclerView) picker.findViewById(R.id.rv_unitQuestion_lessonList)).getRecyclerView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; adapter != null && i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i)) - adapter.getHeaderLayoutCount();
            Object item = position >= 0 && position < adapter.getData().size() ? adapter.getData().get(position) : null;
            if (item instanceof net.fenrezo.android.media.resourceselect.model.M_Lesson
                    && lessonId.equals(((net.fenrezo.android.media.resourceselect.model.M_Lesson) item).getLessonid())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the tab at the index of the screen's tab bar, once the bar has its tabs. */
    public static void tab(Activity activity, int barId, int index) throws Exception {
        android.view.ViewGroup bar = activity.findViewById(barId);
        HomeworkTestEnv.waitUntil(() -> bar.getChildCount() > index);
        layOut(activity.getWindow().getDecorView());
        bar.getChildAt(index).performClick();
    }

    /** The screen's laid-out view of the id that has a click listener, or null. */
    private static View shown(Activity activity, int id) {
        layOut(activity.getWindow().getDecorView());
        return clickable(activity.getWindow().getDecorView(), id);
    }

    /** The first view of the id under the view that has a click listener (a row's copy of a header view has none). */
    private static View clickable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The overview summary's "not handed in" row, or null until a summary made it clickable. */
    private static View unSubmitRow(Activity activity) {
        View list = activity.findViewById(R.id.rc_question_list);
        if (list == null) {
            return null;
        }
        layOut(list);
        View row = list.findViewById(R.id.rl_teacherQuestion_summaryUnSubmit);
        return row != null && row.hasOnClickListeners() ? row : null;
    }

    /** The shown popup listing the students who have not handed in, or null. */
    private static PopupWindow remindPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.dialog_remind_title) != null ? popup : null;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Whether the child's homework list holds a homework with the content. */
    @SuppressWarnings("unchecked")
    private static boolean listed(ParentHomeWorkActivity activity, String content) {
        RecyclerView list = ParentHomeworkListJobTest.findRecycler(activity.findViewById(R.id.rv_un_do_recycle));
        for (M_WorkInfos work : ((BaseQuickAdapter<M_WorkInfos, ?>) list.getAdapter()).getData()) {
            if (content.equals(work.getWorkContent())) {
                return true;
            }
        }
        return false;
    }
}
