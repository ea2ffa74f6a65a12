package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.activity.ExamNoteActivity;
import net.fenrezo.xuelets.homework.activity.ExamQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Take an exam: the notes screen starts it, one answer goes in, handing in closes the session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamAnswerJobTest {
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
    public void answersAndHandsInTheExam() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ExamNoteActivity.start(list, 10, 40, 4, 0, "三年级英语单元测验", "oe1", "oen1");
        Intent noteIntent = shadowOf(list).getNextStartedActivity();
        ExamNoteActivity note = Robolectric.buildActivity(ExamNoteActivity.class, noteIntent).setup().get();
        note.findViewById(R.id.tv_exam_start).performClick();

        Intent examIntent = shadowOf(note).getNextStartedActivityForResult().intent;
        ExamQuestionActivity exam = Robolectric.buildActivity(ExamQuestionActivity.class, examIntent).setup().get();
        HomeworkTestEnv.waitUntil(() -> exam.findViewById(R.id.et_translation_exam) != null);
        ((EditText) exam.findViewById(R.id.et_translation_exam)).setText("早上好");
        ((XLActionbarLayout) exam.findViewById(R.id.actionBar_question_detail)).getTitleRightTextView().performClick();
        HomeworkTestEnv.waitUntil(exam::isFinishing);

        assertTrue(exam.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        JSONObject session = mEnv.test.server.store().find("examSessions", "eeId", "oe1");
        assertEquals(1, session.getIntValue("finishState"));
        assertTrue(session.getJSONObject("answers").getJSONObject("oq1").getString("content").contains("早上好"));
    }
}
