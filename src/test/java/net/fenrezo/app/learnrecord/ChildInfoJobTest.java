/*
 * Logs the parent in through the login screen, taps the main screen's child avatar and checks that
 * the opened child-info screen shows the username the test server's store holds for stu1; each
 * test gets a freshly logged-in support object, stopped afterwards.
 */
package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.ChildrenInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Child info ("learnRecord/childInfo", the home tab's child avatar): the logged-in parent's current child is shown from member/getStudentInfo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChildInfoJobTest {
    /**
     * Holds the server and login set up before each test; tearDown stops it.
     */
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
    public void showsTheCurrentChildsInfo() throws Exception {
        // the home tab's child avatar, after logging in on the login screen
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        net.fenrezo.xuelejz.MainActivity main = net.fenrezo.xuelejz.AppJobs.logIn("parent01", "xl2024jz").get();
        LearnRecordTestSupport.tap(main, R.id.iv_child_head);
        ChildrenInfoActivity activity = LearnRecordTestSupport.started(main);
        TextView name = activity.findViewById(R.id.tv_name);
        // The name is bound only when the student-info answer arrives, so an immediate check would
        // see empty text.
        waitFor(() -> name.getText().length() > 0);
        // Read from the server's store, the expected name follows whatever stu1's record holds.
        String expected = mTest.server.server.store().user("stu1").getString("username");
        assertEquals(expected, name.getText().toString());
    }
}
