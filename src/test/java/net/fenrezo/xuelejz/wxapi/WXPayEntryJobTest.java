package net.fenrezo.xuelejz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Action1;

/**
 * WeChat Pay's answer: WeChat starts the app's WXPayEntryActivity, which hands the answer to the pay
 * screens as a WXPayResultEvent and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryJobTest {

    @Test
    public void payAnswerReachesThePayScreensAsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<WXPayResultEvent> received = new AtomicReference<>();
        Observable<WXPayResultEvent> events = RxBusManager.getInstance().register(WXPayResultEvent.class);
        events.subscribe(new Action1<WXPayResultEvent>() {
            @Override
            public void call(WXPayResultEvent event) {
                received.set(event);
            }
        });

        PayReq req = new PayReq();
        req.prepayId = "wx-prepay-1";
        assertTrue(WXAPIFactory.createWXAPI(app, "wx-app").sendReq(req));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        RxBusManager.getInstance().unregister(WXPayResultEvent.class, events);

        assertNotNull(received.get());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, received.get().resp.errCode);
        assertEquals("wx-prepay-1", ((PayResp) received.get().resp).prepayId);
        assertTrue(entry.isFinishing());
    }
}
