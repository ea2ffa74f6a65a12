/*
 * Runs one settings sync against a CommonTestServer that already has a parent logged in, and
 * checks what XLInfoSyncManager keeps from the answer. refreshInfo reports back on a callback, so
 * the test pumps the main looper with short sleeps until the AtomicReference holds the response.
 * It then reads each value through the manager's getters and its static guidance-menu check, not
 * through the response object.
 */
package net.fenrezo.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.model.RE_SyncInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sync the app's settings: XLInfoSyncManager fetches asynchronousInfo and keeps its parts for
 * the pages (space size, shortcuts, guidance menu, verified mobile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class XLInfoSyncJobTest {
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
    public void syncedSettingsAreKeptForThePages() throws Exception {
        final AtomicReference<RE_SyncInfo> synced = new AtomicReference<>();
        // The first argument is null; the result comes back only through the callback.
        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo response) {
                synced.set(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failed sync stops the test with the server's message.
                throw new AssertionError(errorMessage);
            }
        });
        // At most 1500 rounds of 20 ms; the loop ends once onSuccess has run.
        for (int i = 0; i < 1500 && synced.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Fails here if the loop ran out without a response.
        assertNotNull(synced.get());
        assertEquals(1024, XLInfoSyncManager.getInstance().getSpaceSize());
        // Three shortcuts are expected, and the first one's url is the homework list path.
        assertEquals(3, XLInfoSyncManager.getInstance().getShortcut().size());
        assertEquals("homeWork/homeworkParentList", XLInfoSyncManager.getInstance().getShortcut().get(0).url);
        // Read statically rather than through the instance.
        assertFalse(XLInfoSyncManager.isGuidanceMenuVisible());
        assertEquals(Boolean.TRUE, XLInfoSyncManager.getInstance().getVerifiedMobile());
    }
}
