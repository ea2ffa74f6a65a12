/*
 * Checks the notice list opened from the home tab's notice card against a CommonTestServer logged
 * in as a parent. The test logs in through the app to get MainActivity, waits for the card's 查看全部
 * link, follows the tap to NoticeListActivity and waits for the adapter's data and first row. It
 * then compares the list with the store's notices: the count, the first title, the sending time
 * formatted from startTime and the level label.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeListActivity;
import net.fenrezo.xuelets.app.user.homepage.adapter.NoticeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** School notices (the home tab's notice card, 查看全部): the notice list pages the school's notices from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class NoticeJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test starts a new server logged in as the parent whose school's notices are listed.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void noticeListShowsTheSchoolsNotices() throws Exception {
        // The home tab's notice card, its 查看全部 tapped.
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        // The card appears only after the home data loads, so the link is awaited both present and
        // shown before the tap.
        UserJobs.await(() -> main.findViewById(R.id.tv_postItem_seeAll) != null && main.findViewById(R.id.tv_postItem_seeAll).isShown());
        main.findViewById(R.id.tv_postItem_seeAll).performClick();
        // follow builds the notice list from the intent the main screen started on that tap.
        NoticeListActivity activity = AppJobs.follow(main, NoticeListActivity.class);
        XLRecyclerView list = activity.findViewById(R.id.rv_notice_list);
        RecyclerView recycler = list.getRecyclerView();
        final NoticeAdapter adapter = (NoticeAdapter) recycler.getAdapter();
        // Both data and row 0 are awaited, since the rows are laid out after the data arrives.
        UserJobs.await(() -> adapter.getData().size() > 0 && UserJobs.row(recycler, 0) != null);

        // Two notices expected, the number the store holds for the school.
        assertEquals(2, adapter.getData().size());
        // The first item is the sports-day notice, n1 in the store.
        assertEquals("春季运动会通知", adapter.getData().get(0).noticeTitle);
        // the row shows when the notice was sent (its startTime in ms)
        long sent = mServer.server.store().find("notices", "noticeId", "n1").getLongValue("startTime");
        // Expected time is n1's startTime in ms, formatted with the same yyyy-MM-dd HH:mm pattern.
        assertEquals(DateTimeUtil.longToDateStr(sent, "yyyy-MM-dd HH:mm"),
                ((TextView) UserJobs.row(recycler, 0).findViewById(R.id.tv_notice_time)).getText().toString());
        // and its stored level (n1 重要)
        assertEquals("重要", ((TextView) UserJobs.row(recycler, 0).findViewById(R.id.tv_notice_level)).getText().toString());
    }
}
