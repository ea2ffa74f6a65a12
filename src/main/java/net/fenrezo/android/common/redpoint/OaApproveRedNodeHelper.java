/*
 * Fetches the approval badge data and broadcasts it as an OaApproveRedNodeEvent. It also formats
 * an approval count onto an AutoResizeTextView.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class OaApproveRedNodeHelper {
    private OaApproveRedNodeHelper() {

    }

    public static void refresh() {
        // 学校管理员和教育管理员不请求
        if (LoginManager.getInstance().isSchoolManager()
                || LoginManager.getInstance().isEducationManager()) {
            return;
        }
        // No lifecycle owner is passed. A response without a wrapper posts nothing and failures
        // are dropped, so listeners keep their last value.
        RedPointApi.ready.getApproveRedNode().requestV2(null, new ReqCallBackV2<RE_OaRedNode>() {
            @Override
            public void onReqSuccess(RE_OaRedNode result) {
                if (result.wrapper == null) {
                    return;
                }
                EventBusManager.post(new OaApproveRedNodeEvent(result.wrapper));
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {

            }
        });
    }
    /**
     * 此为OA审批 占位数字表现形式
     * 超过99显示99+
     */
    public static void setToCountText(@Nullable AutoResizeTextView atv, int unApproveCount) {
        if (atv == null) {
            return;
        }
        if (unApproveCount <= 0) {
            atv.setText("");
            atv.setVisibility(View.INVISIBLE);
        } else {
            atv.setVisibility(View.VISIBLE);
            // For example, 7 shows "7", 99 shows "99", and 100 or 250 shows "99+". resizeText runs
            // after setText so that the font fits the new string.
            atv.setText(unApproveCount < 100 ? String.valueOf(unApproveCount) : "99+");
            atv.resizeText();
        }
    }
}
