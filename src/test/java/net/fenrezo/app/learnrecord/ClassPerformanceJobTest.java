package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.app.learnrecord.activity.ClassPerformanceActivity;
import net.fenrezo.app.learnrecord.activity.ClassRoomPerformanceActivity;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class performance: the day's ranking of the class by study time (growingThree/classrankday), on
 * the term's current day (growingThree/getTermRange).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ClassPerformanceJobTest {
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
    public void theDayRankListsTheClassByStudyTime() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String record : new String[]{"stu1\", \"seconds\": 600", "stu2\", \"seconds\": 900"}) {
            mTest.server.server.store().list("studyRecords").add(JSON.parseObject("{\"date\": \"" + today
                    + "\", \"subjectId\": \"2\", \"module\": \"1600\", \"studentId\": \"" + record + "}"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LearnPickTimeHelper(host, new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentWeek(WeekBean bean) {
            }
        });
        waitFor(() -> LearnPickTimeHelper.endTime != 0);
        ClassPerformanceActivity.start(host);
        ClassPerformanceActivity page = started(host);
        // the child studied less than 王小红: second, 进士
        waitFor(() -> shows(page, "进士"));
        assertTrue(shows(page, "进士"));
        // the parent praises the child's day from the header: the praise is stored for the child
        ViewGroup header = (ViewGroup) find(page.getWindow().getDecorView(), "进士").getParent();
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof PraiseView) {
                header.getChildAt(i).performClick();
            }
        }
        waitFor(() -> !mTest.server.server.store().findAll("praises", "studentId", "stu1").isEmpty());
        assertEquals(today, mTest.server.server.store().findAll("praises", "studentId", "stu1").get(0).getString("date"));
    }

    @Test
    public void classroomPerformanceHasATabForEachOfTheChildsSubjects() throws Exception {
        Activity page = Robolectric.buildActivity(ClassRoomPerformanceActivity.class).setup().visible().get();
        waitFor(() -> shows(page, "语文"));
        assertTrue(shows(page, "数学"));
    }
}
