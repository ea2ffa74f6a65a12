package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** (T) An offline exam's scores entered and their bands, from the home page's track card (routes homeWork/examInputScore, tchExamDetail). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamTeachListJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // the teacher of classes cls1 and cls2
        mServer.token = mServer.server.store().newToken("tch2");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void teacherEntersScoresThenSeesTheirBands() throws Exception {
        // the monthly exam of cls2 waits for its scores
        mServer.server.store().find("exams", "examId", "ex2").put("nExamStatus", 4);
        // the home page's track card of an offline exam waiting for its scores opens the score entry by route
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        XLRouteHelper.want("homeWork/examInputScore").param("PARAM_TYPE_EXAM_EID", "ex2").param("PARAM_TYPE_EXAM_ENEID", "ex2").go(host);
        ExamInputScoreActivity inputActivity = Robolectric.buildActivity(ExamInputScoreActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final LinearLayout rows = inputActivity.findViewById(R.id.ll_examInputScore_students);
        waitFor(() -> rows.getChildCount() > 0);
        // cls2's one student, 陈晨
        assertEquals(1, rows.getChildCount());
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText("88");
        inputActivity.findViewById(R.id.tv_examInputScore_save).performClick();
        waitFor(inputActivity::isFinishing);
        assertEquals(88f, mServer.server.store().find("exams", "examId", "ex2").getJSONObject("results")
                .getJSONObject("stu4").getFloatValue("score"), 0f);

        // then its detail, by the track card's other route
        XLRouteHelper.want("homeWork/tchExamDetail").param("PARAM_TYPE_EXAM_EID", "ex2").param("PARAM_TYPE_EXAM_ENEID", "ex2").go(host);
        ExamTeachDetailActivity detail = Robolectric.buildActivity(ExamTeachDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView title = ((XLActionbarLayout) detail.findViewById(R.id.actionBar_examTeachDetail)).getTitleTextView();
        waitFor(() -> "三年级上学期第一次月考语文".equals(title.getText().toString()));
        // 88 of 100 is good (from 75%)
        assertEquals("1人（100%）", ((SideTwoTextView) detail.findViewById(R.id.tv_exam_score_2)).getRightTextView().getText().toString());
    }
}
