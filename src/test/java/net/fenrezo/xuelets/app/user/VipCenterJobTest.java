package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** VIP centre (我的 → 会员中心): the member services are listed, and with billing unpaid the user is no member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class VipCenterJobTest {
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
    public void servicesAreListedAndTheUserIsNoMember() throws Exception {
        VipCenterActivity activity = AppJobs.myTabRow("会员中心", VipCenterActivity.class);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.rv_vip)).getRecyclerView().getAdapter();
        UserJobs.await(() -> adapter.getData().size() > 0);
        assertEquals(2, adapter.getData().size());

        activity.finish();
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra(VipCenterActivity.KEY_VIP_STATUS));
    }
}
