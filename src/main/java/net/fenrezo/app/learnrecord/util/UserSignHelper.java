/*
 * Drives a sign-in button and its reward popup. The constructor fetches the sign list silently.
 * showPop opens the popup from the cached list, or fetches first with a loading dialog when the
 * cache is empty and opens the popup once data arrives. The popup's claim button calls userSign.
 * Its success marks the user signed, restyles the button, posts RefreshPropertyCountEvent and
 * silently refetches the list. setSign and userSign write the shared mIsSign flag, and the popup
 * reads it to hide the claim button.
 */
package net.fenrezo.app.learnrecord.util;

import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_UserSign;
import net.fenrezo.app.learnrecord.model.RE_UserSignList;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.view.BonusCardLayout;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

import fenrezo.android.ui.ProgressLoadingButton;

public class UserSignHelper {

    /**
     * The sign-in button that setSign and userSign restyle and that also anchors the popup.
     */
    private DrawableCenterTextView mView;
    /**
     * Starts false; in this class only a successful userSign or an outside setSign call changes
     * it.
     */
    private boolean mIsSign;
    /**
     * Stays null until the first nonempty response; each later nonempty response replaces it
     * rather than merging.
     */
    private List<UserSignDTO> mUserSignList;

    public UserSignHelper(XLBaseActivity activity, DrawableCenterTextView drawableCenterTextView) {
        mView = drawableCenterTextView;
        getUserSignList(activity, false);
    }

    private void showSignAlert(XLBaseActivity activity) {
        // A fresh content view is inflated on every call, so the popup reflects mIsSign and
        // mUserSignList as they stand when it is shown.
        View contentView = View.inflate(activity, R.layout.lr_alert_bonus_card_big_land, null);

        //弹出popupWindow
        LearnHelper.alertBonus(activity, mView, contentView, "今日签到", "领取奖励", new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow popupWindow) {
                //填充数据
                BonusCardLayout bonusCardLayout = (BonusCardLayout) contentView.findViewById(R.id.bl_viewDetail_container); //详情容器
                bonusCardLayout.bindData(mUserSignList);
                ProgressLoadingButton tvGetBonus = (ProgressLoadingButton) contentView.findViewById(R.id.tv_getBonus); //底部领取按钮
                // When already signed the claim button is hidden, leaving only the reward list
                // visible.
                if (mIsSign) {
                    tvGetBonus.setVisibility(View.GONE);
                } else {
                    tvGetBonus.setVisibility(View.VISIBLE);
                    tvGetBonus.setDefaultForegroundColor(0xff77ffea);
                }
                tvGetBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userSign(tvGetBonus, activity, popupWindow);
                    }
                });
            }
        });
    }


    /**
     * isClickTag marks a user-triggered fetch: only then does it show a loading dialog, toast
     * errors and open the popup on success. The fetches from the constructor and after sign-in
     * stay silent.
     */
    private void getUserSignList(final XLBaseActivity activity, final boolean isClickTag) {
        if (isClickTag) {
            activity.displayLoadingDlg(R.string.notify_Loading);
        }
        LearnRecordApi.ready.getUserSignList()
                .requestV2(activity, new ReqCallBackV2<RE_UserSignList>() {
                    @Override
                    public void onReqSuccess(RE_UserSignList result) {
                        activity.dismissLoadingDlg();
                        // A null wrapper or empty list goes to the failure path with an empty
                        // message, so a click fetch toasts the fallback text and the cache is left
                        // unchanged.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.signList)) {
                            onReqFailed("", "");
                        } else {
                            // Restyles the button from the current mIsSign; the response itself
                            // never changes the flag.
                            setSign(mIsSign);
                            mUserSignList = result.wrapper.signList;
                            if (isClickTag) {
                                showSignAlert(activity);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        activity.dismissLoadingDlg();
                        if (isClickTag) {
                            ToastUtil.xToast(errorMessage, "服务器错误");
                        }
                    }
                });
    }

    public void showPop(XLBaseActivity activity) {
        // An empty or never-loaded cache forces a click fetch; for example, after a failed
        // constructor fetch, the first tap shows the loading dialog.
        if (CommonUtil.isEmpty(mUserSignList)) {
            getUserSignList(activity, true);
        } else { //主动点击事件  已有缓存
            showSignAlert(activity);
        }
    }

    /**
     * The button's loading state brackets the request, and the popup is dismissed on every
     * successful response, even when the server answers false.
     */
    private void userSign(final ProgressLoadingButton tvGetBonus, final XLBaseActivity activity, final PopupWindow popupWindow) {
        tvGetBonus.startLoading();
        LearnRecordApi.ready.userSign()
                .requestV2(activity, new ReqCallBackV2<RE_UserSign>() {
                    @Override
                    public void onReqSuccess(RE_UserSign result) {
                        tvGetBonus.stopLoading();
                        popupWindow.dismiss();
                        // wrapper is a boolean; false takes the failure path and toasts the
                        // fallback text, because the message passed is empty.
                        if (result.wrapper) {
                            ToastUtil.xToastGreen("签到成功");
                            mIsSign = true;
                            mView.setText("已签到");
                            // Same styling as setSign(true), but applied directly without
                            // rebuilding the background drawable.
                            mView.setTextColor(mView.getResources().getColor(R.color.color757575));
                            mView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            EventBusManager.post(new RefreshPropertyCountEvent());
                            //签到成功后
                            getUserSignList(activity, false);
                        } else {
                            onReqFailed("", "");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {
                        tvGetBonus.stopLoading();
                        ToastUtil.xToast(errorMessage, "签到失败,请重试");
                    }
                });
    }

    /**
     * Rebuilds the rounded background on every call (14dp radius on both left corners, 2dp
     * stroke), then picks the text, color and star icon from the flag.
     */
    public void setSign(boolean isSign) {
        mIsSign = isSign;
        mView.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(mView.getResources().getColor(R.color.colorfed52e))
                .setLeftBottomDp(14.0F)
                .setLeftTopDp(14.0F)
                .setFrameColor(mView.getResources().getColor(R.color.colore8c018))
                .setStrokeWidthDp(2.0F)
                .build());
        if (mIsSign) {
            mView.setText("已签到");
            mView.setTextColor(mView.getResources().getColor(R.color.color757575));
            mView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mView.setText("签到");
            mView.setTextColor(mView.getResources().getColor(R.color.color212121));
            mView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lr_ic_star_sign, 0, 0, 0);
        }
    }

}
