package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamResultJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");
        mServer.token = LoginManager.getInstance().getToken();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void parentSeesTheChildsOfflineExamResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamStuDetailActivity.class);
        intent.putExtra("PARAM_EXAM_ID", "ex1");
        intent.putExtra(ExamStuDetailActivity.PARAM_STUDENT_ID, "stu1");
        intent.putExtra(ExamStuDetailActivity.PARAM_SCHOOL_ID, "sch1");
        intent.putExtra(ExamStuDetailActivity.PARAM_IS_UNDER_LINE, true);
        final ExamStuDetailActivity activity = Robolectric.buildActivity(ExamStuDetailActivity.class, intent).setup().get();
        final net.fenrezo.android.extension.recycler.XLRecyclerView rv = activity.findViewById(net.fenrezo.xuelets.homework.R.id.rv_exam_question_stu);
        final com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getRecyclerView().getAdapter();
        // the questions and the exam's title come in two answers
        waitFor(() -> adapter.getData().size() == 4 && findText(activity.getWindow().getDecorView(), "三年级上学期期中数学") != null);
        // per group: its header row, then its questions
        net.fenrezo.xuelets.exam.model.M_QuestionListDTO question = (net.fenrezo.xuelets.exam.model.M_QuestionListDTO) adapter.getData().get(1);
        org.junit.Assert.assertEquals("36 × 4 = ?", question.content);
        org.junit.Assert.assertEquals("B", net.fenrezo.xuelets.exam.util.ExamQuestionHelper.getUserAnswerStr(question));
        org.junit.Assert.assertEquals("选择题", ((net.fenrezo.xuelets.exam.model.M_QuestionListDTO) adapter.getData().get(0)).qTypeName);
        assertNotNull(findText(activity.getWindow().getDecorView(), "三年级上学期期中数学"));
    }
}
