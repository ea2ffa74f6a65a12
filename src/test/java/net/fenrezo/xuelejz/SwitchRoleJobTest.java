package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.activity.ChangeRoleActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Switch role from the main screen: on the 我的 tab the action bar offers 切换身份 to an account with
 * two roles; picking 教师 logs in as the teacher and opens the main screen again as the teacher,
 * whose 我的 tab (no children of the parent carried over) offers the way back to 家长.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class SwitchRoleJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The answers still on their way reach this test's screens, not the next test's setup. */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Test
    public void myTabSwitchesToTheTeacherRoleAndBack() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();

        MainActivity teacherMain = switchRole(main, "教师");
        assertEquals("tch3", LoginManager.getInstance().getUserId());
        assertTrue(LoginManager.getInstance().isTeacher());
        teacherMain.findViewById(R.id.fl_main_tab).findViewWithTag("我的").performClick();
        InfoJobs.await(() -> AppJobs.showsText(teacherMain.getWindow().getDecorView(), "王丽"));
        assertTrue(AppJobs.showsText(teacherMain.getWindow().getDecorView(), "王丽"));
        // the teacher's 空间 tab shows its feed (its may-interested row is a MayInterestedSpaceView)
        teacherMain.findViewById(R.id.fl_main_tab).findViewWithTag("空间").performClick();
        InfoJobs.await(() -> teacherMain.findViewById(net.fenrezo.app.space.R.id.tv_more_space_interests) != null);
        assertTrue(teacherMain.findViewById(net.fenrezo.app.space.R.id.tv_more_space_interests) != null);

        switchRole(teacherMain, "家长");
        assertEquals("par1", LoginManager.getInstance().getUserId());
        assertEquals("stu1", LoginManager.getInstance().getChildrenStudentId());
    }

    /** On the 我的 tab taps 切换身份, picks the role and opens the main screen the app opens then. */
    private static MainActivity switchRole(MainActivity main, String role) throws Exception {
        main.findViewById(R.id.fl_main_tab).findViewWithTag("我的").performClick();
        TextView switchRole = main.getXLActionbarLayout().getTitleRightTextView();
        InfoJobs.await(switchRole::isShown);
        assertEquals("切换身份", switchRole.getText().toString());

        switchRole.performClick();
        Intent roles = next(ChangeRoleActivity.class);
        ChangeRoleActivity screen = Robolectric.buildActivity(ChangeRoleActivity.class, roles).setup().get();
        ListView list = screen.findViewById(R.id.lv_change_role);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (role.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name_change_role)).getText())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
    }

    /** The next screen of this class the app starts (the main screen's intro slides are passed by). */
    private static Intent next(Class<?> screen) throws Exception {
        Intent next = AppJobs.nextStarted(30000);
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = AppJobs.nextStarted(30000);
        }
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
