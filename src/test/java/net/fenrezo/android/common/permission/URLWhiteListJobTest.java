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
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void onlyListedPagesPassOnceTheListIsFetched() throws Exception {
        URLWhiteListManager manager = URLWhiteListManager.getInstance();
        assertTrue("before a list is fetched every page passes", manager.isInWhiteList("http://evil.example/page"));

        manager.refresh();
        for (int i = 0; i < 200 && manager.isInWhiteList("http://evil.example/page"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(manager.isInWhiteList("http://evil.example/page"));
        assertTrue(manager.isInWhiteList("https://www.schoolcloud.example/help?id=3"));
        assertTrue(manager.isInWhiteList(mServer.url("page.html")));
        assertFalse(manager.isInWhiteList(""));
    }
}
