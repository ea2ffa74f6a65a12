/*
 * Registers an observer with the RedPointManager singleton, bound to the R_COACH key, and counts
 * the red points that reach it through a RedPointObserverHelper. The observer forwards both update
 * and bind to the helper, so the helper's count is what the test waits on. The count should be two
 * after a server update and none after the key is disabled. tearDown unregisters the observer so
 * the singleton does not keep one test's observer into later tests.
 */
package net.fenrezo.android.common.redpoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.fenrezo.android.common.CommonTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Red points: RedPointManager fetches the user's red points from the server and tells the views
 * bound to a business key; clearing a key makes its point go away.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPointJobTest {
    private CommonTestServer mServer;
    /**
     * Holds the count of red points the observer has been handed.
     */
    private final RedPointObserverHelper mCoach = new RedPointObserverHelper();
    private final IRedPointObserver mObserver = new IRedPointObserver() {
        @Override
        public void update(List<RE_FindRedNodes.RedPointInfo> redPointInfoList) {
            mCoach.updateRedPointInfo(redPointInfoList);
        }

        @Override
        public void bind(String... businessKeys) {
            mCoach.bind(businessKeys);
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        mObserver.bind(RedPointConstant.R_COACH);
        // Registered after binding, so the observer already names its key when updates arrive.
        RedPointManager.getInstance().register(mObserver);
    }

    @After
    public void tearDown() {
        RedPointManager.getInstance().unRegister(mObserver);
        mServer.stop();
    }

    @Test
    public void serverPointsReachTheBoundViewAndClearingRemovesThem() throws Exception {
        RedPointManager.getInstance().updateFromServer();
        waitFor(2);
        assertEquals(2, mCoach.getCount());

        // Disables the coach key and pushes the change, which should clear the helper's points.
        RedPointManager.getInstance().disableAndUpdateRedNode(RedPointConstant.R_COACH);
        waitFor(0);
        assertEquals(0, mCoach.getCount());
    }

    /**
     * Pumps the looper until the count matches, for at most 1500 rounds of 20 ms. On timeout it
     * returns quietly, and the caller's assertEquals is what fails.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && mCoach.getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
