package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachFilterActivity;
import net.fenrezo.xuelets.exam.fragment.ExamIndexListFragment;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.IdNameModel;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** (T) The teacher's exam list (exam/management/newListExam) and its filter (exam/common/getExamQueryParam). */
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

    private static List<String> names(BaseQuickAdapter<?, ?> adapter) {
        List<String> names = new ArrayList<>();
        for (Object o : adapter.getData()) {
            if (o instanceof IdNameModel) {
                // a section's title row is of type 1
                IdNameModel model = (IdNameModel) o;
                names.add(model.getType() == 1 ? model.getTitle() : model.getName());
            } else {
                names.add(((RE_ExamIndexList.ExamIndexListBean) o).examName);
            }
        }
        return names;
    }

    @Test
    public void teacherSeesTheClassExamsThenOnlyTheUnfinishedOnes() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExamIndexListFragment fragment = ExamIndexListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) fragment.getView().findViewById(R.id.xlrv_index_exam_teacher)).getRecyclerView().getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals(2, adapter.getData().size());

        fragment.getView().findViewById(R.id.cb_index_exam_teacher_unfinished).performClick();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("[三年级上学期第一次月考语文]", names(adapter).toString());

        fragment.getView().findViewById(R.id.tv_index_exam_teacher_filter).performClick();
        Intent filter = shadowOf(host).getNextStartedActivity();
        assertEquals(ExamTeachFilterActivity.class.getName(), filter.getComponent().getClassName());
        ExamTeachFilterActivity filterActivity = Robolectric.buildActivity(ExamTeachFilterActivity.class, filter).setup().get();
        final BaseQuickAdapter<?, ?> options = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) filterActivity.findViewById(R.id.rv_exam_teach_filter)).getRecyclerView().getAdapter();
        waitFor(() -> options.getData().size() > 5);
        List<String> choices = names(options);
        // each section: its title row, then its options
        assertEquals("选择科目", choices.get(0));
        assertEquals(true, choices.contains("语文") && choices.contains("三年级(2)班") && choices.contains("月考"));
    }

    @Test
    public void teacherEntersScoresThenSeesTheirBands() throws Exception {
        // the monthly exam of cls2 waits for its scores
        mServer.server.store().find("exams", "examId", "ex2").put("nExamStatus", 4);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExamIndexListFragment fragment = ExamIndexListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) fragment.getView().findViewById(R.id.xlrv_index_exam_teacher)).getRecyclerView().getAdapter();
        waitFor(() -> names(adapter).contains("三年级上学期第一次月考语文")
                && ((RE_ExamIndexList.ExamIndexListBean) adapter.getData().get(names(adapter).indexOf("三年级上学期第一次月考语文"))).nExamStatus == 4);
        fragment.onItemClick(adapter, null, names(adapter).indexOf("三年级上学期第一次月考语文"));

        Intent input = shadowOf(host).getNextStartedActivity();
        assertEquals(ExamInputScoreActivity.class.getName(), input.getComponent().getClassName());
        ExamInputScoreActivity inputActivity = Robolectric.buildActivity(ExamInputScoreActivity.class, input).setup().get();
        final LinearLayout rows = inputActivity.findViewById(R.id.ll_examInputScore_students);
        waitFor(() -> rows.getChildCount() > 0);
        // cls2's one student, 陈晨
        assertEquals(1, rows.getChildCount());
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).setText("88");
        inputActivity.findViewById(R.id.tv_examInputScore_save).performClick();
        waitFor(inputActivity::isFinishing);
        assertEquals(88f, mServer.server.store().find("exams", "examId", "ex2").getJSONObject("results")
                .getJSONObject("stu4").getFloatValue("score"), 0f);

        // the home page's track card opens the exam's detail by route
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        XLRouteHelper.want("homeWork/tchExamDetail").param("PARAM_TYPE_EXAM_EID", "ex2").param("PARAM_TYPE_EXAM_ENEID", "ex2").go(host);
        ExamTeachDetailActivity detail = Robolectric.buildActivity(ExamTeachDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView title = ((XLActionbarLayout) detail.findViewById(R.id.actionBar_examTeachDetail)).getTitleTextView();
        waitFor(() -> "三年级上学期第一次月考语文".equals(title.getText().toString()));
        // 88 of 100 is good (from 75%)
        assertEquals("1人（100%）", ((SideTwoTextView) detail.findViewById(R.id.tv_exam_score_2)).getRightTextView().getText().toString());
    }
}
