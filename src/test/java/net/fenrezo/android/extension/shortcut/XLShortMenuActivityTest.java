package net.fenrezo.android.extension.shortcut;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The quick "+" menu lists the shortcuts the server's sync information names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class XLShortMenuActivityTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("par1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuShowsTheServersShortcuts() throws Exception {
        XLShortMenuActivity activity = Robolectric.buildActivity(XLShortMenuActivity.class).setup().get();
        final RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.rv_list)).getRecyclerView();
        MediaTestServer.waitUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);

        XLShortMenuManager.MenuItem item = (XLShortMenuManager.MenuItem) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        assertEquals("全部作业", item.getName());
        assertEquals("homeWork/homeworkParentList", item.getUrl());
    }
}
