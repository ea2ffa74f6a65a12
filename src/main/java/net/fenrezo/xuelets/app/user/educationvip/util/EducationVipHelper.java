/*
 * Checks whether the current account has the education VIP service, caches the reply and opens the
 * buy page when needed. Static methods read and write the reply as JSON in the XLDataManager Temp
 * store, keyed by KEY_EIVIP plus the child-or-user id, so each account has its own entry. Instance
 * calls go through a RequestHolder, which snapshots the login ids when it is built and allows one
 * request in flight. onRefreshCheck replaces the holder whenever the check must restart: on start,
 * on a child change and on a user change. A successful reply is cached and announced with
 * EiVipResultEvent; for a non-parent account that has neither free access nor VIP, it also opens
 * EducationVipBuyActivity.
 */
package net.fenrezo.xuelets.app.user.educationvip.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.educationvip.event.EiVipResultEvent;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.util.Api;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精英版课包课服务提示工具类
 * 开始整个请求逻辑：start
 * <p>
 * 刷新用：startCheck
 */

public class EducationVipHelper {
    /**
     * Prefix of the storage key; the suffix is the child student id or user id, so switching child
     * reads a different cached entry.
     */
    private static final String KEY_EIVIP = "KEY_EIVIP";

    private RequestHolder mRequestHolder = new RequestHolder();

    private static final int MAX_TIME_MILLIS = 5000;
    /**
     * vipCode value that makes startCheck ask the server instead of deciding locally.
     */
    public static final int VIP_UN_INIT = 2;


    //=================================静态方法
    public static String getPayBtnText() {
        // With no cached reply isUserEIVip is false, so the opening label is shown rather than the
        // renewal label.
        return isUserEIVip() ? "立即续费" : "立即开通";
    }

    public static boolean isUserEIVip() {
        ReIsEiVIP reEiVIP = getReEiVIP();
        if (reEiVIP == null) {
            return false;
        }
        return reEiVIP.getIsVIP() == IS_VIP;
    }

    public static boolean isNeedShowPayHint() {
        ReIsEiVIP reEiVIP = getReEiVIP();
        if (reEiVIP == null) {
            return false;
        }
        // Non-empty trial text means a hint is due; onBuySuccess clears it, so the hint stops
        // after a purchase.
        return !TextUtils.isEmpty(reEiVIP.getOnTryContent());
    }

    public static ReIsEiVIP getReEiVIP() {
        String asString = XLDataManager.getAsString(XLDataType.Temp, KEY_EIVIP + LoginManager.getInstance().getChildrenStudentIdOrUserId());
        // Nothing cached yet, or saveReIsEiVIP(null) wrote an empty string.
        if (TextUtils.isEmpty(asString)) {
            return null;
        }
        return JsonUtil.jsonToObject(asString, ReIsEiVIP.class);
    }

    public static void onBuySuccess() {
        ReIsEiVIP reIsEiVIP = getReEiVIP();
        onBuySuccess(reIsEiVIP);
    }

    public static void onBuySuccess(ReIsEiVIP reIsEiVIP) {
        // Updates the cached copy without a new request: it marks VIP and clears the trial text,
        // so isUserEIVip becomes true and isNeedShowPayHint false. With no cached reply nothing is
        // written.
        if (reIsEiVIP != null) {
            reIsEiVIP.setIsVIP(IS_VIP);
            reIsEiVIP.setOnTryContent("");
            EducationVipHelper.saveReIsEiVIP(reIsEiVIP);
        }
    }

    public static void saveReIsEiVIP(ReIsEiVIP reIsEiVIP) {
        // A null reply is stored as an empty string, which getReEiVIP turns back into null.
        String json = "";
        if (reIsEiVIP != null) {
            json = JsonUtil.objectToJson(reIsEiVIP);
        }
        XLDataManager.put(XLDataType.Temp, KEY_EIVIP + LoginManager.getInstance().getChildrenStudentIdOrUserId(), json);
    }

    private void onRefreshCheck() {
        // Clears the flag that startCheck sets and cancels the old holder; the new holder re-reads
        // the login ids and starts with isComplete false.
        XLGlobalManager.getInstance().putTempVariable("PARAM_IS_EDUCATION_USER", false);
        stopCheck();
        mRequestHolder = new RequestHolder();
    }

    private void stopCheck() {
        if (mRequestHolder != null) {
            mRequestHolder.stop();
        }
    }

    //=================================请求逻辑===============================

    public void start() {
        onRefreshCheck();
        // Only parent accounts request here; for other accounts the request starts from startCheck
        // when it receives VIP_UN_INIT.
        if (LoginManager.getInstance().isParent()) {
            // todo 是否需要延迟加载
            mRequestHolder.request();
        }
    }

    public void startCheck(String vipCode) {
        // Once a reply was handled or the buy page opened, later checks do nothing until
        // onRefreshCheck replaces the holder.
        if (mRequestHolder.isComplete) {
            // 已经完成
            return;
        }
        // Set before the parent check, so parents are flagged too even though nothing else happens
        // for them.
        XLGlobalManager.getInstance().putTempVariable("PARAM_IS_EDUCATION_USER", true);
        if (LoginManager.getInstance().isParent()) {
            // 家长版不处理
            return;
        }
        // Example: vipCode "1" equals IS_VIP, so all activities are finished and the buy page
        // opens with PERMISSION_OUT; "2" asks the server; other values do nothing.
        switch (ConvertUtil.toInt(vipCode)) {
            //关闭
            case IS_VIP:
                // The top activity is taken before finishAll so it can still serve as the Context
                // for the buy page.
                Activity topActivity = ActivityCollector.getTopActivity();
                ActivityCollector.finishAll();
                startActivity(topActivity, PERMISSION_OUT);
                break;
            case VIP_UN_INIT:
                request();
                break;
            default:
                //其他 不做提示
                break;
        }
    }

    public void request() {
        if (mRequestHolder != null) {
            mRequestHolder.request();
        }
    }

    private void startActivity(Context context, int buyType) {
        // Marks the holder complete so startCheck does not open the buy page again.
        mRequestHolder.isComplete = true;
        EducationVipBuyActivity.start(context, buyType);
    }

    public EducationVipHelper() {
        EventBusManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeChildEvent(ChangeChildEvent event) {
        // A new holder is needed because the old one holds the previous child's student id.
        onRefreshCheck();
        mRequestHolder.request();
    }

    public static final int IS_VIP = 1;
    public static final int NOT_VIP = 0;

    public static final int PERMISSION_FREE = 3;
    public static final int PERMISSION_USABLE = 2;
    public static final int PERMISSION_OUT = 1;


    private class RequestHolder {

        boolean isComplete = false;

        private Runnable mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                request();
            }
        };
        private XLCall mXLCall;
        /**
         * Captured once per holder; a later request from the same holder reuses these values.
         */
        String studentId = LoginManager.getInstance().getChildrenStudentId();
        String schoolId = LoginManager.getInstance().getSchoolId();
        String userId = LoginManager.getInstance().getUserId();


        private void request() {
            // A non-null call means a request is in flight; both callbacks clear it first, so
            // another request can follow.
            if (mXLCall != null) {
                // 正在请求 ignore
                return;
            }

            mXLCall =
                    Api.ready.isEiVIP(schoolId, studentId)
                            .request(new ReqCallBack<ReIsEiVIP>() {
                                @Override
                                public void onReqSuccess(ReIsEiVIP result) {
                                    mXLCall = null;
                                    // Drops the reply if another user logged in meanwhile;
                                    // checkUserIdChange has already reset the helper.
                                    if (checkUserIdChange()) {
                                        return;
                                    }
                                    success(result);
                                }

                                @Override
                                public void onReqFailed(String statusStr) {
                                    mXLCall = null;
                                    if (checkUserIdChange()) {
                                        return;
                                    }
                                    failed();
                                }
                            });
        }

        private boolean checkUserIdChange() {
            if (!TextUtils.equals(userId, LoginManager.getInstance().getUserId())) {
                onRefreshCheck();
                return true;
            }
            return false;
        }

        private void success(ReIsEiVIP result) {
            // Cache and notify first, so EiVipResultEvent listeners can read the new reply through
            // the static getters.
            isComplete = true;
            saveReIsEiVIP(result);

            RxBusManager.getInstance().post(new EiVipResultEvent());

            // Example: a student reply with usable "2" and isVIP 0 is neither free nor VIP, so the
            // buy page opens with PERMISSION_USABLE; usable "3" or a parent account opens nothing.
            if (LoginManager.getInstance().isParent() || ConvertUtil.toInt(result.getUsable()) == PERMISSION_FREE) {
                // 家长或免费用户 不需要处理

            } else {
                if (result.getIsVIP() != IS_VIP) {
                    // 未购买 跳转购买页面
                    startActivity(ActivityCollector.getTopActivity(), PERMISSION_USABLE);
                }
            }
        }

        private void failed() {
            // 不处理
        }

        public void stop() {
            // onRefreshCheck calls this before dropping the holder: it removes mDelayRunnable from
            // XLExecutor's pending callbacks and cancels any in-flight call.
            if (mDelayRunnable != null) {
                XLExecutor.removeCallback(mDelayRunnable);
            }
            if (mXLCall != null) {
                mXLCall.cancel();
            }
        }
    }
}
