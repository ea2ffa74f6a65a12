package net.fenrezo.ensentol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.ensentol.activity.XLEnSentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * English listen and speak practice: "english/speak" opens XLEnSentActivity, whose lesson list
 * loads the book's units from listenEnglish/getUnitInfos.
 */
@RunWith(RobolectricTestRunner.class)
public class EnSentJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        XLEnSentContext.init(RuntimeEnvironment.getApplication());
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule("app.englishspeak");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void routeOpensPracticeWithTheBooksLessons() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("english/speak?studentId=stu1&bookId=book1&mode=testing").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(XLEnSentActivity.class.getName(), started.getComponent().getClassName());

        XLEnSentActivity activity = Robolectric.buildActivity(XLEnSentActivity.class, started).setup().get();
        TextView grade = activity.findViewById(R.id.tv_spoken_title_class);
        for (int i = 0; i < 1500 && !"三年级上册".contentEquals(grade.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("三年级上册", grade.getText().toString());
        assertEquals("stu1", activity.getStudentId());
    }
}
