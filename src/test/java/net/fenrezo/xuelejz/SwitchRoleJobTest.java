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
 * two roles; picking 教师 logs in as the teacher and opens the main screen again as the teacher.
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

    @Test
    public void myTabSwitchesToTheTeacherRole() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();

        main.findViewById(R.id.fl_main_tab).findViewWithTag("我的").performClick();
        TextView switchRole = main.getXLActionbarLayout().getTitleRightTextView();
        InfoJobs.await(switchRole::isShown);
        assertTrue(switchRole.isShown());
        assertEquals("切换身份", switchRole.getText().toString());

        switchRole.performClick();
        Intent roles = AppJobs.nextStarted(30000);
        assertEquals(ChangeRoleActivity.class.getName(), roles.getComponent().getClassName());
        ChangeRoleActivity screen = Robolectric.buildActivity(ChangeRoleActivity.class, roles).setup().get();
        ListView list = screen.findViewById(R.id.lv_change_role);
        assertEquals(2, list.getAdapter().getCount());
        int teacher = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("教师".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name_change_role)).getText())) {
                teacher = i;
            }
        }
        list.performItemClick(list.getChildAt(teacher), teacher, teacher);
        InfoJobs.await(() -> "tch3".equals(LoginManager.getInstance().getUserId()));
        Intent next = AppJobs.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(LoginManager.getInstance().isTeacher());
    }
}
