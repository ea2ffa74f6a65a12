package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.activity.LearnTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Learning time: the child's study time by day against the class's (growingThree/learningTime),
 * and the latest day's time by subject and by function (eachSubjectLearningTime,
 * eachModuleLearningTime).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class LearnTimeJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void showsTheLatestDaysTimeBySubjectAndFunction() throws Exception {
        // the learning tab's 学习时间
        Activity main = LearnRecordTestSupport.openTab();
        LearnRecordTestSupport.tap(main, R.id.vtt_learn_time);
        LearnTimeActivity time = started(main);
        // the latest day, 12-16: 20 minutes math and 15 Chinese
        waitFor(() -> shows(time, "12月16日,总学习时长35分钟"));
        assertTrue(shows(time, "12月16日,总学习时长35分钟"));
        // further down: the time by function, 20 minutes of sync practice and 15 of homework
        RecyclerView list = ((XLRecyclerView) time.findViewById(R.id.rv_learn_time)).getRecyclerView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(time, "同步训练"));
        assertTrue(shows(time, "20分钟"));
        assertTrue(shows(time, "15分钟"));
    }

    @Test
    public void drawsTheRingOfTimeByFunctionAcrossTheRow() throws Exception {
        Activity main = LearnRecordTestSupport.openTab();
        LearnRecordTestSupport.tap(main, R.id.vtt_learn_time);
        LearnTimeActivity time = started(main);
        waitFor(() -> shows(time, "12月16日,总学习时长35分钟"));
        RecyclerView list = ((XLRecyclerView) time.findViewById(R.id.rv_learn_time)).getRecyclerView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(time, "同步训练"));
        // the row's height is unbounded, so the ring takes its size from the row's width
        View ring = LearnRecordTestSupport.row(time.getWindow().getDecorView(), "同步训练").findViewById(R.id.view_learnTime_pieChart);
        assertTrue(ring.getHeight() > list.getWidth() / 2);
    }
}
