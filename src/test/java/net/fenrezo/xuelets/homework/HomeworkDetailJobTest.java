package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.xuelets.homework.activity.CheckStudentSituationActivity;
import net.fenrezo.xuelets.homework.activity.DoHomeworkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;
import net.fenrezo.xuelets.homework.fragment.BaseDoHomeworkQuestionFragment;
import net.fenrezo.xuelets.homework.view.ImageDoubleTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** View a homework (parent): studentHomework/v3/getWorkDetail gives the child's state of it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class HomeworkDetailJobTest {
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
    public void showsWhetherTheChildHandedItIn() throws Exception {
        // hw1's end (2024) has passed: a late hand-in is asked for; due in 2030, one in time
        assertEquals("请完成并补交作业", openTitle(false));
        mEnv.test.server.store().find("homework", "workId", "hw1").put("endTime", "2030-03-06 20:00:00");
        assertEquals("请按时写作业", openTitle(false));

        mEnv.test.server.store().find("homeworkSubmissions", "workId", "hw1").put("submitStatus", 1);
        assertEquals("语文作业—已交", openTitle(true));
    }

    @Test
    public void aHomeworkPushIsTitledWithItsSubject() throws Exception {
        // the child's handed-in hw3 (语文), pushed (101) to the parent and tapped
        HomeWorkStudentActivity activity = HomeworkTestEnv.tapPush("parent01", "xl2024jz",
                "{\"messageType\":\"2\",\"messageId\":\"m101\",\"functionType\":\"101\",\"functionId\":\"hw3\"}", HomeWorkStudentActivity.class);
        final TextView title = ((XLActionbarLayout) activity.findViewById(R.id.actionBar_student_homework)).getTitleTextView();
        HomeworkTestEnv.waitUntil(() -> title.getText().toString().contains("作业") && !"作业".contentEquals(title.getText())); // 作业 is the layout's title until the work loads
        assertEquals("语文作业—已交", title.getText().toString());
    }

    @Test
    public void aHandedInHomeworkShowsTheClassesAverageTime() throws Exception {
        // stu1 answered hw1's question in 90 s and handed it in: the class's only hand-in
        JSONObject answer = new JSONObject();
        answer.put("answerId", "hw1-q1-stu1");
        answer.put("workId", "hw1");
        answer.put("itemId", "q1");
        answer.put("studentId", "stu1");
        answer.put("answerJson", "[\"A\"]");
        answer.put("finishStatus", 1);
        answer.put("useTime", "90000");
        answer.put("praises", new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList("tch1")));
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw1");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        HomeWorkStudentActivity detail = open(true);
        HomeworkTestEnv.waitUntil(() -> summaryView(detail, R.id.itv_avg_time) instanceof ImageDoubleTextView);
        TextView avg = (TextView) ((ViewGroup) summaryView(detail, R.id.itv_avg_time)).findViewById(R.id.tv_situation_result);
        assertEquals("01:30", avg.getText().toString());
        TextView mine = (TextView) ((ViewGroup) summaryView(detail, R.id.itv_my)).findViewById(R.id.tv_situation_result);
        assertEquals("1/1", mine.getText().toString());
        // the teacher's praise of it: the class's 班级点赞次数 and the child's 点赞我的
        View praise = summaryView(detail, R.id.view_student_praise);
        assertEquals("1", ((TextView) praise.findViewById(R.id.view_comment_count).findViewById(R.id.tv_verticalText_content)).getText().toString());
        assertEquals("1", ((TextView) praise.findViewById(R.id.view_comment_me).findViewById(R.id.tv_verticalText_content)).getText().toString());
    }

    @Test
    public void theClassmatesSituationCountsTheirHandIns() throws Exception {
        // stu2, the child's classmate, answered hw1's question in 60 s and handed it in
        mEnv.test.server.store().list("homeworkAnswers").add(JSONObject.parseObject("{\"answerId\": \"hw1-q1-stu2\", \"workId\": \"hw1\","
                + " \"itemId\": \"q1\", \"studentId\": \"stu2\", \"answerJson\": \"[\\\"A\\\"]\", \"finishStatus\": 1, \"useTime\": \"60000\"}"));
        mEnv.test.server.store().list("homeworkSubmissions").add(JSONObject.parseObject("{\"workId\": \"hw1\", \"studentId\": \"stu2\", \"submitStatus\": 1}"));
        HomeWorkStudentActivity detail = open(false);
        HomeworkTestEnv.waitUntil(() -> summaryView(detail, R.id.tv_check_require).hasOnClickListeners());
        summaryView(detail, R.id.tv_check_require).performClick();

        CheckStudentSituationActivity situation = Robolectric.buildActivity(CheckStudentSituationActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView avg = (TextView) ((ViewGroup) situation.findViewById(R.id.itv_avg_time)).findViewById(R.id.tv_situation_result);
        HomeworkTestEnv.waitUntil(() -> "01:00".equals(avg.getText().toString()));
        assertEquals("01:00", avg.getText().toString());
        // the chart, laid out empty before the answer came, then draws its scale
        HorizontalDoublePillarChart chart = situation.findViewById(R.id.view_studentSituation_summaryChart);
        HomeworkTestEnv.waitUntil(() -> drawnTexts(chart).contains("100%"));
    }

    @Test
    public void theParentSeesTheQuestionButAnswersNothing() throws Exception {
        HomeWorkStudentActivity detail = open(false);
        HomeworkTestEnv.waitUntil(() -> summaryView(detail, R.id.ll_studentQuestion_content).hasOnClickListeners());
        summaryView(detail, R.id.ll_studentQuestion_content).performClick();

        DoHomeworkQuestionActivity question = Robolectric.buildActivity(DoHomeworkQuestionActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        HomeworkTestEnv.waitUntil(() -> question.getSupportFragmentManager().getFragments().size() == 1
                && ((BaseDoHomeworkQuestionFragment) question.getSupportFragmentManager().getFragments().get(0)).isQuestionLoaded());
        assertEquals(View.VISIBLE, question.findViewById(R.id.tv_homework_parent_tip).getVisibility());
        question.findViewById(R.id.tv_next_number_progress).performClick();
        assertTrue(question.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
        assertEquals(null, mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw1-q1-stu1").getString("answerJson"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theChildAnswersAndHandsItIn() throws Exception {
        mEnv.login("student01", "xs2024xm");
        HomeWorkStudentActivity detail = openAsStudent(TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList"), "第三单元生字练习");
        HomeworkTestEnv.waitUntil(() -> "开始答题".equals(summaryButton(detail).getText().toString()));
        summaryButton(detail).performClick();

        Intent answering = shadowOf(detail).getNextStartedActivityForResult().intent;
        DoHomeworkQuestionActivity question = Robolectric.buildActivity(DoHomeworkQuestionActivity.class, answering).setup().get();
        // the page is there at once, its question (and the answer's watcher) once the server answered
        HomeworkTestEnv.waitUntil(() -> question.getSupportFragmentManager().getFragments().size() == 1
                && ((BaseDoHomeworkQuestionFragment) question.getSupportFragmentManager().getFragments().get(0)).isQuestionLoaded());
        ((EditText) question.findViewById(R.id.et_answer_subjective_answer)).setText("日字旁");
        // writing it took the child 19 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(19));
        // "next" on the last question completes it: the answer goes up, then the screen closes
        question.findViewById(R.id.tv_next_number_progress).performClick();
        HomeworkTestEnv.waitUntil(question::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());

        shadowOf(detail).receiveResult(answering, Activity.RESULT_OK, null);
        HomeworkTestEnv.waitUntil(() -> summaryButton(detail).getText().toString().endsWith("交作业"));
        summaryButton(detail).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        JSONObject handedIn = mEnv.test.server.store().find("homeworkSubmissions", "workId", "hw1");
        HomeworkTestEnv.waitUntil(() -> handedIn.getIntValue("submitStatus") == 1);
        assertEquals(1, handedIn.getIntValue("submitStatus"));
        JSONObject answer = mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw1-q1-stu1");
        assertTrue(answer.getString("answerJson").contains("日字旁"));
        assertTrue(answer.getString("useTime"), answer.getLongValue("useTime") >= 19000);
    }

    /** The question the pager made beside the first is timed from when the child pages to it, not from when it loaded. */
    @Test
    public void aQuestionIsTimedFromWhenItShows() throws Exception {
        // hw1 with a second question (as its first): the pager loads its page beside the first one's
        JSONObject second = JSONObject.parseObject(mEnv.test.server.store().find("homework", "workId", "hw1").getJSONArray("questions").getJSONObject(0).toJSONString());
        second.put("questionId", "q2");
        second.put("content", "“明”字的部首是？");
        mEnv.test.server.store().find("homework", "workId", "hw1").getJSONArray("questions").add(second);
        mEnv.login("student01", "xs2024xm");
        HomeWorkStudentActivity detail = openAsStudent(TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList"), "第三单元生字练习");
        HomeworkTestEnv.waitUntil(() -> "开始答题".equals(summaryButton(detail).getText().toString()));
        summaryButton(detail).performClick();
        DoHomeworkQuestionActivity question = Robolectric.buildActivity(DoHomeworkQuestionActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        HomeworkTestEnv.waitUntil(() -> question.getSupportFragmentManager().getFragments().size() == 2
                && ((BaseDoHomeworkQuestionFragment) question.getSupportFragmentManager().getFragments().get(0)).isQuestionLoaded()
                && ((BaseDoHomeworkQuestionFragment) question.getSupportFragmentManager().getFragments().get(1)).isQuestionLoaded());
        // the first question takes the child 19 s
        ((EditText) question.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.et_answer_subjective_answer)).setText("日字旁");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(19));
        question.findViewById(R.id.tv_next_number_progress).performClick();
        // the second she answers at once, and "next" on it completes the homework
        ((EditText) question.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.et_answer_subjective_answer)).setText("日字旁");
        question.findViewById(R.id.tv_next_number_progress).performClick();
        HomeworkTestEnv.waitUntil(question::isFinishing);

        JSONObject first = mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw1-q1-stu1");
        JSONObject answer = mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw1-q2-stu1");
        assertTrue(first.getString("useTime"), first.getLongValue("useTime") >= 19000);
        assertTrue(answer.getString("useTime"), answer.getLongValue("useTime") < 19000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChildTapsTheOptionsOfAChoiceQuestion() throws Exception {
        // hw1's question set as a multiple choice (type 12): each option tapped as a finger does is sent at once
        mEnv.test.server.store().find("homework", "workId", "hw1").getJSONArray("questions").getJSONObject(0).put("qType", 12);
        mEnv.login("student01", "xs2024xm");
        HomeWorkStudentActivity detail = openAsStudent(TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList"), "第三单元生字练习");
        HomeworkTestEnv.waitUntil(() -> "开始答题".equals(summaryButton(detail).getText().toString()));
        summaryButton(detail).performClick();
        DoHomeworkQuestionActivity question = Robolectric.buildActivity(DoHomeworkQuestionActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        HomeworkTestEnv.waitUntil(() -> question.getSupportFragmentManager().getFragments().size() == 1
                && ((BaseDoHomeworkQuestionFragment) question.getSupportFragmentManager().getFragments().get(0)).isQuestionLoaded());
        ViewGroup options = question.findViewById(R.id.ll_questionContainer_homework);
        JSONObject answer = mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw1-q1-stu1");
        net.fenrezo.xuelejz.AppJobs.tap(options.getChildAt(1));
        HomeworkTestEnv.waitUntil(() -> "[\"B\"]".equals(answer.getString("answerJson")));
        net.fenrezo.xuelejz.AppJobs.tap(options.getChildAt(2));
        HomeworkTestEnv.waitUntil(() -> "[\"BC\"]".equals(answer.getString("answerJson")));
        assertEquals("[\"BC\"]", answer.getString("answerJson"));
    }

    @Test
    public void aGameHomeworkOpensItsGamePage() throws Exception {
        JSONObject game = JSONObject.parseObject(mEnv.test.server.store().find("homework", "workId", "hw1").toJSONString());
        game.put("workId", "hw9");
        game.put("workName", "生字游戏");
        game.put("workType", 3);
        mEnv.test.server.store().list("homework").add(game);
        // the child logs in: the main screen asks for the games' address at its start
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        Activity main = net.fenrezo.xuelejz.AppJobs.logIn("student01", "xs2024xm").get();
        XLRouteHelper.want("homeWork/studentHomeWorkList").go(main);
        HomeWorkStudentActivity detail = openAsStudent(shadowOf(main).getNextStartedActivity(), "生字游戏");
        HomeworkTestEnv.waitUntil(() -> "开始答题".equals(summaryButton(detail).getText().toString()));
        assertTrue("the games' address of this server, not " + SettingUtil.getGameUrl(), SettingUtil.getGameUrl().startsWith(mEnv.test.url("")));
        // the detail's work type (3, a game) decides what answering opens
        summaryButton(detail).performClick();

        // created only: on resume the page goes on to call the game's own script
        Intent playing = shadowOf(detail).getNextStartedActivityForResult().intent;
        LessonSyncWebViewActivity page = Robolectric.buildActivity(LessonSyncWebViewActivity.class, playing).create().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.frameLayout_webView_content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(mEnv.test.url("h5/game?token=" + LoginManager.getInstance().getToken() + "&workId=hw9&")));

        // a certificate error on the game's page cancels its load
        assertEquals("cancel", net.fenrezo.xuelejz.AppJobs.answerToACertificateError(web));

        // the page is the stand-in's form (its WebView runs no scripts): the child picks 日 for q1
        // and sends it; back on the detail, which reloads, the homework is handed in with it
        net.fenrezo.android.common.CommonTestServer.sendForm(shadowOf(web).getLastLoadedUrl(), "q_q1=A");
        shadowOf(detail).receiveResult(playing, Activity.RESULT_OK, null);
        HomeworkTestEnv.waitUntil(() -> summaryView(detail, R.id.itv_my) instanceof ImageDoubleTextView);
        TextView mine = (TextView) ((ViewGroup) summaryView(detail, R.id.itv_my)).findViewById(R.id.tv_situation_result);
        assertEquals("1/1", mine.getText().toString());
        assertEquals("[\"A\"]", mEnv.test.server.store().find("homeworkAnswers", "answerId", "hw9-q1-stu1").getString("answerJson"));
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The start / hand-in button in the question list's summary row (a dummy before the list is in). */
    private static TextView summaryButton(Activity detail) {
        return (TextView) summaryView(detail, R.id.bt_student_submit);
    }

    /** A view of the question list's first row, which holds the summary (a dummy before the detail is in). */
    static View summaryView(Activity detail, int id) {
        RecyclerView list = ParentHomeworkListJobTest.findRecycler(detail.findViewById(R.id.rc_student_homework));
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return new TextView(detail);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // the first row is the list's empty or loading view until the detail's answer is bound
        View view = list.getChildAt(0) == null ? null : list.getChildAt(0).findViewById(id);
        return view == null ? new TextView(detail) : view;
    }

    private String openTitle(boolean handedIn) throws Exception {
        HomeWorkStudentActivity activity = open(handedIn);
        final TextView title = ((XLActionbarLayout) activity.findViewById(R.id.actionBar_student_homework)).getTitleTextView();
        HomeworkTestEnv.waitUntil(() -> title.getText().toString().contains("作业") && !"作业".contentEquals(title.getText()));
        return title.getText().toString();
    }

    /** hw1's detail, as the parent taps its row in the child's pending list, or, handed in, in the done list its 已完成作业 opens. */
    static HomeWorkStudentActivity open(boolean handedIn) throws Exception {
        return open(handedIn, "第三单元生字练习");
    }

    /** The detail of the homework of the unit, from its row in the child's pending list or the done list. */
    static HomeWorkStudentActivity open(boolean handedIn, String unit) throws Exception {
        Activity list = ParentHomeworkListJobTest.openList();
        if (handedIn) {
            list.findViewById(R.id.title_right_text).performClick();
            list = Robolectric.buildActivity(ParentHomeWorkActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        }
        return Robolectric.buildActivity(HomeWorkStudentActivity.class,
                ParentHomeworkListJobTest.tapRow(list, R.id.rv_un_do_recycle, unit)).setup().get();
    }

    /** The homework's detail, as the child taps its row in the homework list the intent opens. */
    private static HomeWorkStudentActivity openAsStudent(Intent homeworkList, String unit) throws Exception {
        Activity list = Robolectric.buildActivity(StudentIndexWorkActivity.class, homeworkList).setup().get();
        return Robolectric.buildActivity(HomeWorkStudentActivity.class, ParentHomeworkListJobTest.tapRow(list, R.id.lv_work_list, unit)).setup().get();
    }

}
