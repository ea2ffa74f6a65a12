package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.activity.ExamTeachFilterActivity;
import net.fenrezo.xuelets.exam.fragment.ExamIndexListFragment;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.IdNameModel;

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
}
