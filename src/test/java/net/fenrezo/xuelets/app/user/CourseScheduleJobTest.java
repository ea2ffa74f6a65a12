package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.app.user.course.activity.CourseScheduleSingleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A parent's course schedule: the child's class's teaching days as tabs, each day's lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CourseScheduleJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void weekTabsAndTheDaysLessonsAreShown() throws Exception {
        CourseScheduleSingleActivity activity = Robolectric.buildActivity(CourseScheduleSingleActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_courseWrap_viewPager);
        UserJobs.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5 && hasText(pager, "数学"));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("周一", pager.getAdapter().getPageTitle(0).toString());
        // Every teaching day of the class has a maths lesson.
        assertTrue(hasText(pager, "数学"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
