/*
 * Records, per message id, that a red envelope may be waiting, and later claims it. putRedEnvelope
 * stores a flag in XLGlobalManager's temporary variables, and getRedEnvelope only requests the
 * envelope when that flag is present. requestRedEnvelope fetches it and opens the xl_3301 route
 * with the envelope as JSON. registerObservable and unRegisterObservable bracket a page's
 * lifetime: one shows a Snackbar for each RedEnvelopeEvent from the RxBus, and the other returns
 * the same observable to the bus.
 */
package net.fenrezo.android.common.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * 红包工具类
 */

public class RedEnvelopeUtils {
    /**
     * Route parameter key under which requestRedEnvelope passes the JSON form of bonusDTO to the
     * opened page.
     */
    public static final String PARAM_MONEY_DTO = "bonusDTO";

    /**
     * 鸿运消息的红包 记录信息
     *
     * @param msgId 消息ID
     */
    public static void putRedEnvelope(Context context, int msgId) {
        // Only a teacher login records the flag, so for other roles a later getRedEnvelope for
        // this id makes no request. The context argument is not read.
        if (LoginManager.getInstance().isTeacher()) {
            XLGlobalManager.getInstance().putTempVariable(String.valueOf(msgId), true);
        }
    }


    /**
     * 若当前消息有红包记录，则领取红包
     *
     * @param activity 请求对象
     * @param msgId    当前消息id
     */
    public static void getRedEnvelope(Activity activity, int msgId) {
        // The key is the decimal string of msgId, which is the same key that putRedEnvelope writes
        // and requestRedEnvelope removes.
        Object tempData = XLGlobalManager.getInstance().getTempVariable(String.valueOf(msgId));
        if (tempData != null) {
            //领取红包
            requestRedEnvelope(activity, msgId);
        }

    }

    /**
     * 领取红包，并清除对应的临时记录
     *
     * @param activity 激活了当前操作的Activity
     * @param msgId    父消息的id
     */
    public static void requestRedEnvelope(final Activity activity, int msgId) {
        CommonApi.ready.getSingleRedEnvelope("" + msgId)
                .requestV2(ContextUtil.getLifeCircleOwner(activity), new ReqCallBackV2<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope result) {
                        // Navigation happens only when the response has a bonusDTO with a
                        // non-empty redEnvelopeId; any other successful response is ignored.
                        if (result != null
                                && result.bonusDTO != null
                                && !TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                            //跳转到拆红包页面
                            Map<String, String> params = new HashMap<>(1);
                            params.put(PARAM_MONEY_DTO, JsonUtil.objectToJson(result.bonusDTO));

                            XLRouteHelper.want(XLRouteConfig.getPath("xl_3301"), params).by(activity).go();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
        // This runs as soon as the request is queued, not in a callback. The record is therefore
        // gone whether the request later succeeds or fails, and a repeated getRedEnvelope for this
        // id does nothing.
        XLGlobalManager.getInstance().removeVariable(String.valueOf(msgId));
    }


    /**
     * 注册页面监听
     *
     * @param activity 监听红包状态 ，做提示
     */
    public static Observable<RedEnvelopeEvent> registerObservable(final Activity activity) {

        // Keep this returned instance and pass it to unRegisterObservable, because the bus
        // unregisters by instance.
        Observable<RedEnvelopeEvent> eo = RxBusManager.getInstance().register(RedEnvelopeEvent.class);

        eo.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RedEnvelopeEvent>() {
                    @Override
                    public void call(RedEnvelopeEvent result) {

                       final Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), "请到“我的”—“钱包”中点击鸿运及时领取", Snackbar.LENGTH_LONG);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                XLRouteHelper.want("user/myWallet").by(activity).go();
                            }
                        };
                        // The whole Snackbar body is clickable and opens the user/myWallet route;
                        // no action button is added.
                        snackbar.getView().setOnClickListener(listener);
                        snackbar.show();
                    }
                });
        return eo;
    }


    /**
     * Null is ignored, so this may be called even if registerObservable never ran.
     */
    public static void unRegisterObservable(Observable<RedEnvelopeEvent> eo) {
        if (eo != null) {
            RxBusManager.getInstance().unregister(RedEnvelopeEvent.class, eo);
        }
    }

}
