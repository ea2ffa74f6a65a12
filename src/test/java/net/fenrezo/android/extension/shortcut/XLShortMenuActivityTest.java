/*
 * Each test logs in with one role's account through AppJobs.logIn, taps the main screen's add
 * button, and follows the start of XLShortMenuActivity. It then waits until the adapter's data and
 * the RecyclerView's laid-out children both reach the expected count. menu() leaves main, activity
 * and list in fields; the tests use them to check MenuItem names and URLs, click rows by position,
 * and follow each click to its screen. setUp starts a StandInServer on a free port, sets xl.server
 * to it and clears the activity stack. tearDown waits for pending answers before it clears the
 * property and stops the server.
 */
package net.fenrezo.android.extension.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.app.oa.activity.ApproveManageActivity;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.LogMainPageActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

/**
 * The quick "+" menu, opened by the main screen's "+" in the tab bar, lists the shortcuts the
 * server's sync information names for the user's role, and opens their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class XLShortMenuActivityTest {

    /**
     * Replaced in every setUp, so each test has its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getPort then reports the port it chose.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        // Same order as MediaTestServer.startForApp: the property is set first, then baseUrl(null)
        // is applied.
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        // Waits for outstanding answers before the property is cleared and the server stops.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void menuShowsTheServersShortcuts() throws Exception {
        // The 3 must match both the data size and the laid-out rows, or menu() fails once
        // waitUntil's 30 s run out.
        List<?> items = menu("parent01", "xl2024jz", 3).getData();
        XLShortMenuManager.MenuItem item = (XLShortMenuManager.MenuItem) items.get(0);
        assertEquals("全部作业", item.getName());
        assertEquals("homeWork/homeworkParentList", item.getUrl());
        assertEquals("校园直播", ((XLShortMenuManager.MenuItem) items.get(2)).getName());
        // 金榜题名 opens the child's challenges
        list.getChildAt(1).performClick();
        AppJobs.follow(activity, CompetitionListActivity.class);
    }

    @Test
    public void aTeachersMenuAssignsHomework() throws Exception {
        BaseQuickAdapter<?, ?> rows = menu("teacher01", "js2024lj", 8);
        assertEquals("布置作业", ((XLShortMenuManager.MenuItem) rows.getData().get(0)).getName());
        assertEquals("homeWork/studentHomeWorkList", ((XLShortMenuManager.MenuItem) rows.getData().get(1)).getUrl());
        // 布置作业 opens the page of the kinds of homework to assign
        list.getChildAt(0).performClick();
        TransferPageActivity page = AppJobs.follow(activity, TransferPageActivity.class);
        TextView title = page.findViewById(net.fenrezo.xuelets.app.user.R.id.tv_transfer_page_title);
        MediaTestServer.waitUntil(() -> title != null && title.isShown());
        assertEquals("布置作业", title.getText().toString());
        // 魔法作业, 金榜题名 and the OA screens each open from their shortcut, the menu opened again
        List<Class<? extends android.app.Activity>> screens = java.util.Arrays.asList(ImproveListActivity.class, CompetitionListActivity.class, ApproveManageActivity.class,
                CheckOnActivity.class, LogMainPageActivity.class, SchoolLiveListActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // The menu is opened again from main for each shortcut, and activity and list are
            // reassigned so the wait and the click act on the new menu.
            main.findViewById(R.id.nav_main_add).performClick();
            activity = AppJobs.follow(main, XLShortMenuActivity.class);
            list = ((XLRecyclerView) activity.findViewById(R.id.rv_list)).getRecyclerView();
            // list is reassigned before this lambda reads it, so the wait checks the new menu's 8
            // rows.
            MediaTestServer.waitUntil(() -> list.getChildCount() == 8);
            // Rows 2 to 7 go in order to the six screens listed, from row 2 for
            // ImproveListActivity to row 7 for SchoolLiveListActivity.
            list.getChildAt(2 + i).performClick();
            AppJobs.follow(activity, screens.get(i));
        }
    }

    @Test
    public void aChildsMenuOpensMagicWork() throws Exception {
        BaseQuickAdapter<?, ?> rows = menu("student01", "xs2024xm", 4);
        assertEquals("魔法作业", ((XLShortMenuManager.MenuItem) rows.getData().get(1)).getName());
        assertEquals("同步训练", ((XLShortMenuManager.MenuItem) rows.getData().get(2)).getName());
        list.getChildAt(1).performClick();
        AppJobs.follow(activity, ImproveListActivity.class);
    }

    /**
     * main, activity and list are set by menu() and read by the tests afterwards, so menu() must
     * run first.
     */
    private MainActivity main;
    private XLShortMenuActivity activity;
    private RecyclerView list;

    /** The "+" in the main screen's tab bar tapped after logging in: the menu's rows, once the server's count is in. */
    private BaseQuickAdapter<?, ?> menu(String account, String password, int count) throws Exception {
        main = AppJobs.logIn(account, password).get();
        assertTrue(main.findViewById(R.id.nav_main_add).isShown());
        main.findViewById(R.id.nav_main_add).performClick();
        activity = AppJobs.follow(main, XLShortMenuActivity.class);
        list = ((XLRecyclerView) activity.findViewById(R.id.rv_list)).getRecyclerView();
        // Both counts are checked because the data can arrive before the RecyclerView lays out its
        // rows, and the clicks by child index need those rows.
        MediaTestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() == count);
        // Raw cast of the adapter; each data element is cast to MenuItem where it is used.
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
