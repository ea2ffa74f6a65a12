package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.MasterProcessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Mastery by subject: the term's mastered knowledge points (learnPath/masterProcess) and, per
 * subject, the class average and the weakest points (learnPath/subjectMasteredProcess).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MasterProcessJobTest {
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
    public void showsTheTermsMasteryAndTheSubjectsWeakPoints() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MasterProcessActivity.start(host);
        MasterProcessActivity mastery = started(host);
        // math: k1 mastered, k2 not; Chinese: k3 mastered
        waitFor(() -> shows(mastery, "全班平均掌握"));
        assertTrue(shows(mastery, "共3个知识点，已掌握2个知识点"));
        assertTrue(shows(mastery, "全班平均掌握：1"));
        assertTrue(shows(mastery, "两位数除以一位数"));
    }
}
