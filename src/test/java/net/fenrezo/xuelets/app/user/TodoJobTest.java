package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelets.app.user.homepage.fragment.IndexHomePageTrackFragment;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.server.StandInServer;

/** The home to-do list: the user's to-dos, newest first; one is ignored after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class TodoJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @Test
    public void ignoredTodoLeavesTheList() throws Exception {
        FamilyJobTest.Host host = Robolectric.buildActivity(FamilyJobTest.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IndexHomePageTrackFragment.newInstance(true)).commitNow();
        final RecyclerView list = ((XLRecyclerView) host.findViewById(R.id.xlRv_list)).getRecyclerView();
        ImTestEnv.waitUntil(() -> list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2 && UserJobs.row(list, 1) != null);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals("BIRTHDAY", ((TraceDTO) adapter.getData().get(0)).type);

        UserJobs.row(list, 1).findViewById(R.id.right).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.android_alert_positive_btn).performClick();
        ImTestEnv.waitUntil(() -> adapter.getData().size() == 1);
        assertEquals(1, mServer.store().findAll("userTraces", "todo", "true").size());
    }
}
