package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cloud points: the balance and tasks load, and a finished task's clouds are received. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyCloudJobTest {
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
    public void finishedTaskIsReceivedIntoTheBalance() throws Exception {
        final MyCloudActivity activity = Robolectric.buildActivity(MyCloudActivity.class).setup().get();
        // The list (and its header) shows once the answer is in.
        UserJobs.await(() -> activity.findViewById(R.id.tv_cloudCount) != null
                && "20".contentEquals(((TextView) activity.findViewById(R.id.tv_cloudCount)).getText()));
        final TextView count = activity.findViewById(R.id.tv_cloudCount);
        assertEquals("20", count.getText().toString());

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.xrc_my_cloud)).getRecyclerView().getAdapter();
        View receive = new View(activity);
        receive.setId(R.id.tv_getCloud);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, receive, 0);
        UserJobs.await(() -> "25".contentEquals(count.getText()));

        assertEquals("25", count.getText().toString());
        assertEquals(25, mServer.server.store().object("cloudBalances").getIntValue("par1"));
    }
}
