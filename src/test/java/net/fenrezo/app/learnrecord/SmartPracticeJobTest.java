package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.seen;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.view.ItemSmartSubject;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Smart practice for the child ("smartCoach/parentPractice"): without the coaching service the
 * parent lands on its purchase page, tries it for free, and gives a practice on the weak knowledge
 * points of a subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartPracticeJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
        // the screens size the steps from the portrait screen they adapt to, as on a device
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @AfterClass
    public static void forgetScreen() throws ReflectiveOperationException {
        DeclaredOrientation.forgetAdaptedScreen();
    }

    /** Tapped by finger on a 360x640dp screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void parentTriesTheServiceAndGivesAPractice() throws Exception {
        ParentCreateSmartQuestionActivity check = mTest.open("smartCoach/parentPractice");
        waitFor(check::isFinishing);
        // not a member: the purchase page, with the three free tries left
        AutoCoachBuyActivity buy = started(check);
        waitFor(() -> shows(buy, "剩余3次"));
        TextView tryIt = buy.findViewById(R.id.tv_coachBuy_use);
        assertTrue(tryIt.getText().toString().contains("立即试用"));
        AppJobs.tap(tryIt);

        ParentCreateSmartQuestionActivity practice = started(buy);
        waitFor(() -> shows(practice, "数学"));
        tap(practice, "数学");
        TextView next = practice.findViewById(R.id.tv_smart_next);
        next(next);
        // the strength page: one weak point in math, against the class's two
        waitFor(() -> shows(practice, "薄弱知识点：1个"));
        assertTrue(seen(practice, "薄弱知识点：1个"));
        assertTrue(seen(practice, "练习题目数："));
        next(next);
        waitFor(() -> shows(practice, "两位数除以一位数"));
        assertEquals("布置给孩子", next.getText().toString());
        next(next);
        waitFor(practice::isFinishing);
        assertTrue(practice.isFinishing());

        JSONObject task = null;
        for (JSONObject t : mTest.server.server.store().findAll("coachTasks", "studentId", "stu1")) {
            if ("par1".equals(t.getString("creatorId"))) {
                task = t;
            }
        }
        assertEquals("2", task.getString("subjectId"));
        // the easy strength: the top of its range, 9-12
        assertEquals(12, task.getIntValue("questNum"));
        // a smart coaching (coachType 0): the parent's card of it shows its knowledge points, not wrong questions corrected
        assertEquals(0, task.getIntValue("coachType"));
    }

    /** The next-step button takes one tap a second. */
    private static void next(TextView next) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppJobs.tap(next);
    }

    /** Taps the subject once the child's avatar query is answered: until then the screen refuses taps with a toast. */
    private static void tap(ParentCreateSmartQuestionActivity activity, String subject) throws InterruptedException {
        View view = LearnRecordTestSupport.find(activity.getWindow().getDecorView(), subject);
        while (!(view instanceof ItemSmartSubject)) {
            view = (View) view.getParent();
        }
        AppJobs.answersIn();
        AppJobs.tap(view);
    }
}
