/*
 * Gates membership-only features for students and parents, and shows the trial and purchase popup.
 * getSolutionVipStatus passes other roles straight to success. For students and parents it
 * disables the trigger view, queries status with the child's student id or the user id, then
 * re-enables the view. It reports success when isOut is 1 and failure with isOut and limitNum
 * otherwise. Those two values match the parameters of showSolutionVipPopup, which builds a
 * ViewIntroBuyLayout, lets the callback adjust it, records an order-source dot and shows it in an
 * AlertDialog that its close icon dismisses.
 */
package net.fenrezo.android.common.vip;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_SolutionVipStatus;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * vip入口的弹窗相关
 */
public class VipHelper {

    /**
     * onLoad runs before the dialog is built, so the callback can change the view first; onConfirm
     * is never called here. The dialog is returned so the caller can dismiss it.
     */
    public static AlertDialog showSolutionVipPopup(Activity context, int isOut, int countLimit, VipHelper.IVipWindowCallBack callBack) {
        final ViewIntroBuyLayout viewIntroBuyLayout = new ViewIntroBuyLayout(context);
        viewIntroBuyLayout.bindData(isOut, countLimit);
        if (callBack != null) {
            callBack.onLoad(viewIntroBuyLayout);
        }
        BJDotServiceHelper.dotOrderSource("3100003");

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(viewIntroBuyLayout)
                .create();
        dialog.show();

        viewIntroBuyLayout.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.safeClose(dialog);
            }
        });
        return dialog;
    }

    public interface IVipWindowCallBack {
        void onLoad(View view);

        void onConfirm();
    }


    /**
     * 跳转到购买V的界面
     */
    public static void jumpToVipCenter(Activity activity) {
        // The route to the membership center always carries an empty notifyId.
        Map<String, String> m = new HashMap<>(1);
        m.put("notifyId", "");
        XLRouteHelper
                .want("user/vipCenter", m)
                .by(activity)
                .go();
    }


    /**
     * 检查vip状态
     */
    public static void getSolutionVipStatus(View triggerView, @NonNull SolutionValidateVipCallback callback) {
        // 非学生、家长无需检查
        if (!LoginManager.getInstance().isStudent() && !LoginManager.getInstance().isParent()) {
            callback.onValidateSuccess();
        } else {
            if (triggerView != null) {
                // Disabled while the request is pending so the trigger cannot start a second
                // check; both result paths enable it again.
                triggerView.setEnabled(false);
            }

            CommonApi.ready.getSolutionVipStatus(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .requestV2(new ReqCallBackV2<RE_SolutionVipStatus>() {
                        @Override
                        public void onReqSuccess(RE_SolutionVipStatus response) {
                            if (triggerView != null) {
                                triggerView.setEnabled(true);
                            }

                            // A response without a wrapper goes through onReqFailed with an empty
                            // message, so the default failure text is toasted and neither callback
                            // method is called.
                            if (response.wrapper == null) {
                                onReqFailed("", CODE_NON_NETWORK_ERROR);
                            } else if (response.wrapper.isOut == 1) {
                                callback.onValidateSuccess();
                            } else {
                                // Any isOut other than 1 counts as a failure; for example, isOut 2
                                // later makes the popup show the expired view.
                                callback.onValidateFail(response.wrapper.isOut, response.wrapper.limitNum);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String requestUrl) {
                            if (triggerView != null) {
                                triggerView.setEnabled(true);
                            }

                            // An empty or null error message is replaced with a default failure
                            // text before the toast.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "请求失败";
                            }

                            ToastUtil.toastBottom(XLApp.get(), errorMsg);
                        }
                    });
        }
    }

    /**
     * 查询vip状态
     */
    public interface SolutionValidateVipCallback {
        /**
         * The arguments are the isOut and limitNum from the status response.
         */
        void onValidateFail(int isOut, int countLimt);

        void onValidateSuccess();
    }
}
