/*
 * A Robolectric test of the achievement list opened by route, against a CommonTestServer logged in
 * as a parent. It waits until the list adapter holds data, then checks the order by completion
 * flags.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Achievements (route "user/achieveList"): one's own list holds the achievements got first, then those still open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class AchieveJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // start() followed by loginParent() gives a server with a parent already logged in, and
        // stop() in tearDown ends it.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void gotAchievementsComeBeforeOpenOnes() throws Exception {
        AchieveListActivity activity = AppJobs.route("user/achieveList", AchieveListActivity.class);
        // The adapter is reached through XLRecyclerView's inner RecyclerView, and the cast to
        // Achieve items is unchecked, hence the suppression.
        final BaseQuickAdapter<Achieve, ?> adapter = (BaseQuickAdapter<Achieve, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.recycler_view_achieve)).getRecyclerView().getAdapter();
        // The list fills after the server answers, so the wait ends on the first non-empty data.
        UserJobs.await(() -> adapter.getData().size() > 0);

        List<Achieve> list = adapter.getData();
        assertEquals(3, list.size());
        assertTrue(list.get(0).isComplete());
        assertTrue(list.get(1).isComplete());
        assertFalse(list.get(2).isComplete());
        // The one open achievement, in last place, is ach3.
        assertEquals("ach3", list.get(2).getId());
    }
}
