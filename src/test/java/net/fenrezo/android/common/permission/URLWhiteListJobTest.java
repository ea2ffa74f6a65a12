package net.fenrezo.android.common.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.fenrezo.android.common.CommonTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages' white list: once fetched from the server, only the pages it names may use the
 * app's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class URLWhiteListJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        noWhiteList();
    }

    /** No white list fetched or stored (the manager, one per JVM, keeps the list an earlier test's screen fetched). */
    public static void noWhiteList() throws Exception {
        java.lang.reflect.Field list = URLWhiteListManager.class.getDeclaredField("mUrlWhiteList");
        list.setAccessible(true);
        list.set(URLWhiteListManager.getInstance(), new java.util.ArrayList<String>());
        net.fenrezo.android.core.data.XLDataManager.remove(net.fenrezo.android.core.file.XLDataType.Private, "URL_WHITE_LIST");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void onlyListedPagesPassOnceTheListIsFetched() throws Exception {
        URLWhiteListManager manager = URLWhiteListManager.getInstance();
        assertFalse("before a list is fetched no page passes", manager.isInWhiteList("https://www.schoolcloud.example/help?id=3"));

        manager.refresh();
        for (int i = 0; i < 1500 && !manager.isInWhiteList("https://www.schoolcloud.example/help?id=3"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(manager.isInWhiteList("http://evil.example/page"));
        assertTrue(manager.isInWhiteList("https://www.schoolcloud.example/help?id=3"));
        assertTrue(manager.isInWhiteList(mServer.url("page.html")));
        assertFalse(manager.isInWhiteList(""));
    }
}
