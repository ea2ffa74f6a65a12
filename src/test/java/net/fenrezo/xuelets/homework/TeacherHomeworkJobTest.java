package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** (T) The teacher's homework jobs: the overview and deleting, marking an answer, writing a question. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class TeacherHomeworkJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // the maths teacher who set hw2 for cls1
        mServer.token = mServer.server.store().newToken("tch2");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void overviewShowsTheClassAndDeletesTheHomework() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeWorkTeacherActivity.start(host, "hw2", "2");
        HomeWorkTeacherActivity overview = Robolectric.buildActivity(HomeWorkTeacherActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView title = overview.findViewById(R.id.title_text);
        HomeworkTestEnv.waitUntil(() -> "三年级(2)班".equals(title.getText().toString()));
        assertEquals("三年级(2)班", title.getText().toString());

        overview.onMenuClick(HomeWorkTeacherActivity.MENU_DELETE_WORK, "删除作业");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        HomeworkTestEnv.waitUntil(overview::isFinishing);
        assertNull(mServer.server.store().find("homework", "workId", "hw2"));
    }

    @Test
    public void marksAStudentsAnswerWithAComment() throws Exception {
        // stu1's handed-in answer to hw2's question
        JSONObject answer = new JSONObject();
        answer.put("answerId", "hw2-q2-stu1");
        answer.put("workId", "hw2");
        answer.put("itemId", "q2");
        answer.put("studentId", "stu1");
        answer.put("finishStatus", 1);
        answer.put("scoreLevel", 0);
        mServer.server.store().list("homeworkAnswers").add(answer);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MarkSubjectiveDialogActivity.start(host, "hw2", "stu1", "hw2-q2-stu1", "0", "", 100);
        MarkSubjectiveDialogActivity mark = Robolectric.buildActivity(MarkSubjectiveDialogActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // a comment with no score chosen gives the first score
        ((EditText) mark.findViewById(R.id.et_commit)).setText("计算正确，书写工整");
        mark.findViewById(R.id.tv_homework_true).performClick();
        HomeworkTestEnv.waitUntil(mark::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        assertEquals(1, answer.getIntValue("scoreLevel"));
        assertEquals("计算正确，书写工整", answer.getString("teachComment"));
    }

    @Test
    public void writesATrueOrFalseQuestion() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateHomeWorkQuestionActivity.start(host, 7, "book1", "lesson1", 2);
        CreateHomeWorkQuestionActivity create = Robolectric.buildActivity(CreateHomeWorkQuestionActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) create.findViewById(R.id.createSelect_Question)).setText("0 乘任何数都得 0。");
        create.findViewById(R.id.rg_judge_true).performClick();
        create.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JSONObject stored = mServer.server.store().find("teacherQuestions", "creatorId", "tch2");
        assertEquals("0 乘任何数都得 0。", stored.getString("queContent"));
        assertEquals("lesson1", stored.getString("lessonId"));
    }
}
