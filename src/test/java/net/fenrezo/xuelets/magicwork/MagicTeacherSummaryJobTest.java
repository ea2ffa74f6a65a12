package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * (T) A lesson's summary for its teacher (magic2/rankList by lesson, magic2/detail,
 * magic2/unInvolveStu; a sync-class lesson's syncClass2/getBookRankForTeacher and
 * syncClass2/unInvolveStu): the class's ranking, the practice, and who has not practised yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicTeacherSummaryJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
        MagicTestEnv.loginAs("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        test.stop();
    }

    /** The rows of the list with this id under root (none while it is absent). */
    private static List<?> rows(View root, int id) {
        XLRecyclerView list = root.findViewById(id);
        return list == null || list.getRecyclerView().getAdapter() == null ? Collections.emptyList()
                : ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData();
    }

    @Test
    public void lessonSummaryRanksThePractisedAndListsTheOthers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MagicTeacherSummaryActivity.start(host, "ml1", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MagicTeacherSummaryActivity summary = Robolectric.buildActivity(MagicTeacherSummaryActivity.class, intent).setup().get();
        final View root = summary.getWindow().getDecorView();
        // The ranking tab: only 王小明 of the class has practised the lesson (mch1, level 10).
        MagicTestEnv.waitFor(() -> rows(root, R.id.rv_magicStudentSummary).size() == 1);
        assertEquals("王小明", ((Re_MagicRankingResult.UnitRankListBean) rows(root, R.id.rv_magicStudentSummary).get(0)).getUserName());

        // The practice tab: his row; the two others have not practised.
        ((ViewPager) summary.findViewById(R.id.viewPager_ranking)).setCurrentItem(1);
        MagicTestEnv.waitFor(() -> rows(root, R.id.magicStudentSummary_xrecyclerView).size() == 1);
        assertEquals("100%", ((Re_TeacherStatistics.TchDetailBean.ClassInfoListBean) rows(root, R.id.magicStudentSummary_xrecyclerView).get(0)).getRate());
        XLRecyclerView practice = root.findViewById(R.id.magicStudentSummary_xrecyclerView);
        RecyclerView list = practice.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvt_unjoin).performClick();
        MagicTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.un_committed_students).size() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<?> missing = rows(dialog.getWindow().getDecorView(), R.id.un_committed_students);
        assertEquals("王小红", ((RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean) missing.get(0)).studentName);
        assertEquals("刘洋", ((RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean) missing.get(1)).studentName);
    }

    @Test
    public void syncLessonSummaryRanksThePlayersAndListsTheOthers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SyncTeacherSummaryActivity.start(host, "sl1");
        SyncTeacherSummaryActivity summary = Robolectric.buildActivity(SyncTeacherSummaryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final View root = summary.getWindow().getDecorView();
        // 王小明 played the lesson's game once (syncResults, 8 points).
        MagicTestEnv.waitFor(() -> rows(root, R.id.rv_magicStudentSummary).size() == 1);
        M_StuRankInfo first = (M_StuRankInfo) rows(root, R.id.rv_magicStudentSummary).get(0);
        assertEquals("王小明", first.getStudentName());
        assertEquals("8", first.getTotalScore());

        ((ViewPager) summary.findViewById(R.id.viewPager_ranking)).setCurrentItem(1);
        MagicTestEnv.waitFor(() -> rows(root, R.id.recycler_magicStudentSummary).size() == 1);
        RecyclerView list = ((XLRecyclerView) root.findViewById(R.id.recycler_magicStudentSummary)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvt_unjoin).performClick();
        MagicTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.un_committed_students).size() == 2);
    }
}
