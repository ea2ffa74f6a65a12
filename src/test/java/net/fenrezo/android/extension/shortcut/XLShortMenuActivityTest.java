package net.fenrezo.android.extension.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * The quick "+" menu, opened by the main screen's "+" in the tab bar, lists the shortcuts the
 * server's sync information names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class XLShortMenuActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void menuShowsTheServersShortcuts() throws Exception {
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        assertTrue(main.findViewById(R.id.nav_main_add).isShown());
        main.findViewById(R.id.nav_main_add).performClick();
        XLShortMenuActivity activity = AppJobs.follow(main, XLShortMenuActivity.class);
        final RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.rv_list)).getRecyclerView();
        MediaTestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);

        XLShortMenuManager.MenuItem item = (XLShortMenuManager.MenuItem) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        assertEquals("全部作业", item.getName());
        assertEquals("homeWork/homeworkParentList", item.getUrl());
    }
}
