package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wallet: the balance and the records, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyWalletJobTest {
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
    public void balanceAndRecordsAreShown() throws Exception {
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final TextView amount = activity.findViewById(R.id.tv_amount);
        UserJobs.await(() -> "36.50".contentEquals(amount.getText()));

        assertEquals("36.50", amount.getText().toString());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.rv_my_wallet)).getRecyclerView().getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals(1709600000000L, ((M_WalletDetail) adapter.getData().get(0)).createTime);
    }
}
