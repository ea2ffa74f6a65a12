/*
 * Drives the cloud-points screens of the My tab against a CommonTestServer logged in as a parent,
 * checking the balance, task rows and records on screen and in the server's store. The first test
 * receives a finished task, sees the count rise, then taps the count and builds the detail screen
 * from the intent that tap started. The second follows a task row into CommonWebViewActivity and
 * fetches the page's URL itself over HTTP. Each step that depends on a server reply waits with
 * UserJobs.await first.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudDetailActivity;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Cloud points (我的 → 云朵): the balance and tasks load, a finished task's clouds are received, and the detail
 * lists them in this month's gains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyCloudJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a new server already logged in as the parent whose balance par1 is
        // read below.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void finishedTaskIsReceivedIntoTheBalance() throws Exception {
        final MyCloudActivity activity = AppJobs.myTabRow("云朵", MyCloudActivity.class);
        // The list (and its header) shows once the answer is in.
        UserJobs.await(() -> activity.findViewById(R.id.tv_cloudCount) != null
                && "20".contentEquals(((TextView) activity.findViewById(R.id.tv_cloudCount)).getText()));
        // Looked up after the wait, since the header with the count exists only once the list has
        // loaded.
        final TextView count = activity.findViewById(R.id.tv_cloudCount);
        assertEquals("20", count.getText().toString());

        RecyclerView tasks = ((XLRecyclerView) activity.findViewById(R.id.xrc_my_cloud)).getRecyclerView();
        // Waits until row 1, the second task, is laid out before its button is used.
        UserJobs.await(() -> UserJobs.row(tasks, 1) != null);
        // not signed in today: the sign-in's task (row 0) is not done, nothing to receive
        assertFalse(UserJobs.row(tasks, 0).findViewById(R.id.tv_getCloud).isShown());
        // Row 1's receive button; the balance goes from 20 to 30, the 10 clouds the detail record
        // shows below.
        UserJobs.row(tasks, 1).findViewById(R.id.tv_getCloud).performClick();
        UserJobs.await(() -> "30".contentEquals(count.getText()));

        assertEquals("30", count.getText().toString());
        // The store's cloudBalances maps user ids to balances, so par1 at 30 shows the server
        // counted the receive.
        assertEquals(30, mServer.server.store().object("cloudBalances").getIntValue("par1"));

        count.performClick();
        // Robolectric only records the started intent, so the detail screen is built from it by
        // hand.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        MyCloudDetailActivity details = Robolectric.buildActivity(MyCloudDetailActivity.class, detail).setup().get();
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) details.findViewById(R.id.xrc_my_cloud)).getRecyclerView().getAdapter();
        // One record expected: the task just received.
        UserJobs.await(() -> records.getData().size() == 1);
        RE_CloudDetailList.CloudDetailDTO record = (RE_CloudDetailList.CloudDetailDTO) records.getData().get(0);
        assertEquals("查看一次作业报告", record.title);
        // integral is the 10 clouds gained, the step from 20 to 30.
        assertEquals(10, record.integral);
        // endsWith leaves the label around the number unchecked.
        assertTrue(((TextView) details.findViewById(R.id.tv_currentCloud_count)).getText().toString().endsWith("30"));
    }
    @Test
    public void aTaskRowOpensTheTasksPage() throws Exception {
        URLWhiteListManager.getInstance().refresh();
        // The white list is refreshed and awaited first, so the local server's address counts as
        // allowed when the page opens below.
        UserJobs.await(() -> URLWhiteListManager.getInstance().isInWhiteList("http://127.0.0.1/"));
        final MyCloudActivity activity = AppJobs.myTabRow("云朵", MyCloudActivity.class);
        RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.xrc_my_cloud)).getRecyclerView();
        // Two task rows expected, and row 0 laid out before its item is tapped.
        UserJobs.await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2
                && UserJobs.row(list, 0) != null);
        UserJobs.row(list, 0).findViewById(R.id.ll_myCloud_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();

        // GONE means the page was not marked as a blocked URL.
        assertEquals(View.GONE, page.findViewById(R.id.iv_webView_blockedUrl).getVisibility());
        // Opens the URL the intent carries straight from the test, to check what the server serves
        // there.
        HttpURLConnection served = (HttpURLConnection) new URL(intent.getStringExtra(CommonWebViewActivity.PARAM_URL)).openConnection();
        assertEquals(200, served.getResponseCode());
        // The \A delimiter makes next() return the whole body as one token.
        String html = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The page holds the taskName of ut1 from the store's cloudTasks.
        assertTrue(html.contains(mServer.server.store().find("cloudTasks", "userTaskId", "ut1").getString("taskName")));
    }
}
