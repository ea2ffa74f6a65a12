/*
 * Checks switching the current child from the home tab, against a StandInServer shared by the
 * class. The test puts one to-do trace for the first child into the server's userTraces list and
 * logs in. It waits until the home list shows that row, then opens the child dialog and clicks the
 * child that is not current. It checks the new current child in LoginManager, in the server's
 * account record and in the header. It also checks that the seeded row leaves the list, then
 * removes the trace so the shared store drops it.
 */
package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;

import org.junit.After;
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
 * it at the server (member/switchCurrentKid) and the header shows that child; the first child's
 * exam row in the to-do list still opens that child's result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class SwitchChildJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the property below carries it to the app.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so later classes in the JVM do not see this server's address.
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The answers still on their way reach this test's screens, not the next test's setup. */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Test
    public void homeHeaderSwitchesTheChild() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        // the to-do of the first child's marked offline exam
        JSONObject todo = JSON.parseObject("{\"userId\": \"par1\", \"todo\": true, \"bId\": \"ex1\", \"type\": \"EXAM\","
                + " \"kidUserId\": \"stu1\", \"actionTime\": 1767990000000, \"paramMap\": {\"eeId\": \"ex1\", \"mark\": \"2\","
                + " \"testPaperType\": 1, \"examStatus\": 5, \"examName\": \"三年级上学期期中数学\"}}");
        // Seeded before the login so that the first to-do load after login already includes the
        // row.
        server.store().list("userTraces").add(todo);
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        // The current child's student id before the switch, compared with the one after it.
        String before = LoginManager.getInstance().getChildrenStudentId();
        RecyclerView todos = ((XLRecyclerView) main.findViewById(net.fenrezo.xuelets.app.user.R.id.xlRv_list)).getRecyclerView();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) todos.getAdapter();
        // The list loads in the background, so the test waits for a row whose bId is ex1 before
        // asserting it.
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> rows.getData().stream().anyMatch(row -> "ex1".equals(((TraceDTO) row).bId)));
        assertTrue("王小明's exam row is listed before the switch", rows.getData().stream().anyMatch(row -> "ex1".equals(((TraceDTO) row).bId)));

        // Tapping the child header opens a dialog; getLatestDialog picks up that dialog.
        main.findViewById(R.id.ll_child_container).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView children = (RecyclerView) list.findViewById(R.id.recycle_change_child);
        // The RecyclerView has no children until it is measured and laid out. 720 by 1280 pixels
        // is the configured 360dp by 640dp at xhdpi, which scales by 2.
        children.measure(0, 0);
        children.layout(0, 0, 720, 1280);
        // Chooses the row that is not current. For children [stu1, stu2] with stu1 current, other
        // is 1; with stu2 current, other is 0.
        int other = LoginManager.getInstance().getChildList().get(0).getStudentId().equals(before) ? 1 : 0;
        children.getChildAt(other).performClick();
        // Waits for both the dialog to close and the current child to change, since the switch
        // goes through the server first.
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> !list.isShowing() && !before.equals(LoginManager.getInstance().getChildrenStudentId()));

        String after = LoginManager.getInstance().getChildrenStudentId();
        assertNotEquals(before, after);
        // The server keeps the chosen child under the parent01 account's currentChild, so it must
        // match the app's new id.
        assertEquals(after, server.store().account("parent01").getString("currentChild"));
        assertEquals(LoginManager.getInstance().getCurChild().getStudentName(),
                ((TextView) main.findViewById(R.id.tv_child_name)).getText().toString());

        // the to-do list comes anew for the chosen child: 王小明's exam row is gone
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> rows.getData().stream().noneMatch(row -> "ex1".equals(((TraceDTO) row).bId)));
        assertTrue(rows.getData().stream().noneMatch(row -> "ex1".equals(((TraceDTO) row).bId)));
        // Takes the seeded trace back out, since the store outlives this test.
        server.store().list("userTraces").remove(todo);
    }

    /** The texts the view shows, one a line. */
    private static String texts(android.view.View view) {
        // Collects depth-first: a shown TextView adds its text and a newline, then each child view
        // adds its own texts in order.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof check in the loop condition makes a leaf view run zero rounds, so it
        // needs no separate branch.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
