package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Switch child: the home tab's child header opens the child list; picking the other child switches
 * it at the server (member/switchCurrentKid) and the header shows that child.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class SwitchChildJobTest {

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
    public void homeHeaderSwitchesTheChild() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        String before = LoginManager.getInstance().getChildrenStudentId();

        main.findViewById(R.id.ll_child_container).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView children = (RecyclerView) list.findViewById(R.id.recycle_change_child);
        children.measure(0, 0);
        children.layout(0, 0, 720, 1280);
        int other = LoginManager.getInstance().getChildList().get(0).getStudentId().equals(before) ? 1 : 0;
        children.getChildAt(other).performClick();
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> !list.isShowing() && !before.equals(LoginManager.getInstance().getChildrenStudentId()));

        String after = LoginManager.getInstance().getChildrenStudentId();
        assertNotEquals(before, after);
        assertEquals(after, server.store().account("parent01").getString("currentChild"));
        assertEquals(LoginManager.getInstance().getCurChild().getStudentName(),
                ((TextView) main.findViewById(R.id.tv_child_name)).getText().toString());
    }
}
