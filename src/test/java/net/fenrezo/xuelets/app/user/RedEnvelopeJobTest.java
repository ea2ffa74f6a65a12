package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Opening a red envelope shows its money and puts it in the wallet, once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class RedEnvelopeJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private BriberyMoneyActivity open(String id) throws Exception {
        M_RedEnvelope envelope = new M_RedEnvelope();
        envelope.redEnvelopeId = id;
        envelope.createTime = "3600000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BriberyMoneyActivity.class)
                .putExtra(BriberyMoneyActivity.PARAM_ENTITY, envelope);
        BriberyMoneyActivity activity = Robolectric.buildActivity(BriberyMoneyActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_open_bribery_money).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    @Test
    public void openedEnvelopeShowsItsMoneyAndFillsTheWallet() throws Exception {
        JSONObject red = new JSONObject(true);
        red.put("userId", "par1");
        red.put("redEnvelopeId", "red9");
        red.put("redType", "1");
        red.put("actionType", "1");
        red.put("money", "1.50");
        red.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mServer.server.store().list("redEnvelopes").add(red);

        BriberyMoneyActivity activity = open("red9");
        final View opened = activity.findViewById(R.id.rl_bribery_money_open);
        UserJobs.await(() -> opened.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_bribery_money_unopen).getVisibility());
        assertEquals("1.50", ((TextView) activity.findViewById(R.id.tv_amount_bribery_money)).getText().toString());
        assertEquals(38.0, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);

        // The second time the server refuses it, and the unopened envelope stays.
        BriberyMoneyActivity again = open("red9");
        UserJobs.await(() -> "红包已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_bribery_money_unopen).getVisibility());
        assertEquals(38.0, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);
    }
}
