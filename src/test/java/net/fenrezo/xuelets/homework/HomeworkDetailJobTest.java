package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;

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
        assertEquals("请按时写作业", openTitle());

        mEnv.test.server.store().find("homeworkSubmissions", "workId", "hw1").put("submitStatus", 1);
        assertEquals("语文作业—已交", openTitle());
    }

    private String openTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkStudentActivity.class);
        intent.putExtra(HomeWorkStudentActivity.PARAM_WORK_ID, "hw1");
        intent.putExtra(HomeWorkStudentActivity.PARAM_SUBJECT_NAME, "语文");
        intent.putExtra(HomeWorkStudentActivity.PARAM_WORK_TYPE, "2");
        HomeWorkStudentActivity activity = Robolectric.buildActivity(HomeWorkStudentActivity.class, intent).setup().get();
        final TextView title = ((XLActionbarLayout) activity.findViewById(R.id.actionBar_student_homework)).getTitleTextView();
        HomeworkTestEnv.waitUntil(() -> title.getText().toString().contains("作业"));
        return title.getText().toString();
    }
}
