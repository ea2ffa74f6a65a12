/*
 * Tracks whether the current user has an image set, using one state value driven by a single
 * request, and gates a challenge action on that state. getUserImage sends the request. Success
 * sets IMAGE_HAS_SET, stores the value and posts an event, or sets IMAGE_UN_SET and opens role
 * selection. Failure sets QUERY_IMAGE_ERROR and shows a retry popup. canGoChallenge reads the
 * state and returns true only for IMAGE_HAS_SET; otherwise it toasts, prompts or reshows the retry
 * popup.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.activity.SelectRoleActivity;
import net.fenrezo.app.learnrecord.model.RE_Image;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;

public class UserImageHelper {


    /**
     * QUERYING_IMAGE is only the initial value; nothing sets it again, so a retry keeps the
     * previous state until the new response arrives.
     */
    public enum UserImageState {
        /**
         * 正在查询形象
         */
        QUERYING_IMAGE,
        /**
         * 查询形象出错
         */
        QUERY_IMAGE_ERROR,
        /**
         * 未设置形象
         */
        IMAGE_UN_SET,
        /**
         * 形象已设置
         */
        IMAGE_HAS_SET
    }

    public interface IUserImageCallBack {
        boolean canGoChallenge();
    }

    private XLBaseActivity mActivity;
    private UserImageState mHasSetImage = UserImageState.QUERYING_IMAGE;
    /**
     * When false, goSelectRole returns without opening the role screen; allowGoToSelectRole()
     * turns it on and tries again.
     */
    private boolean allowGoToSelectRole;

    /**
     * Keeps repeated canGoChallenge calls from stacking the "not set" prompt; either prompt button
     * clears it.
     */
    private boolean mPopIsShow = false;
    private View mRootView;

    /**
     * Unlike the two-argument constructor, this one sends no request, so the state stays
     * QUERYING_IMAGE until the caller invokes getUserImage.
     */
    public UserImageHelper(XLBaseActivity activity) {
        mActivity = activity;
        mRootView = mActivity.getRootView();
        allowGoToSelectRole = true;
    }

    public UserImageHelper(XLBaseActivity activity, boolean allowGoToSelectRole) {
        mActivity = activity;
        mRootView = mActivity.getRootView();
        this.allowGoToSelectRole = allowGoToSelectRole;
        // The initial query starts at once and without the loading dialog, because isReTry is
        // false.
        getUserImage(false);
    }

    public void getUserImage(boolean isReTry) {
        // Only a retry shows the loading dialog, but both callbacks dismiss it either way.
        if (isReTry) {
            mActivity.displayLoadingDlg();
        }
        LearnRecordApi.ready.getUserImage()
                .requestV2(mActivity, new ReqCallBackV2<RE_Image>() {
                    @Override
                    public void onReqSuccess(RE_Image result) {
                        mActivity.dismissLoadingDlg();
                        // A missing wrapper and an empty icon both count as unset and lead to role
                        // selection.
                        if (result.wrapper != null && !TextUtils.isEmpty(result.wrapper.icon)) {
                            if (!TextUtils.isEmpty(result.wrapper.icon)) {
                                mHasSetImage = UserImageState.IMAGE_HAS_SET;
                                LearnHelper.saveUserImage(result.wrapper.icon2);
                                ObtainImageSuccessEvent.post();
                            }
                        } else {
                            mHasSetImage = UserImageState.IMAGE_UN_SET;
                            goSelectRole();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {
                        mActivity.dismissLoadingDlg();
                        mHasSetImage = UserImageState.QUERY_IMAGE_ERROR;
                        showFail();
                    }
                });
    }

    /**
     * Reached from the response, from the prompt's right button and from allowGoToSelectRole();
     * the state check stops role selection once the image is set or the query has failed.
     */
    private void goSelectRole() {
        //不允许跳转
        if (!allowGoToSelectRole) return;
        //当且状态下拦截
        if (mHasSetImage != UserImageState.IMAGE_UN_SET) return;
        SelectRoleActivity.start(mActivity);
    }

    public boolean canGoChallenge() {
        if (mHasSetImage == UserImageState.QUERYING_IMAGE) {
            ToastUtil.xToast("获取形象中，请稍后...");
            return false;
        }

        if (mHasSetImage == UserImageState.IMAGE_UN_SET) {
            // Returning false while the prompt is open means repeated taps neither proceed nor
            // open a second popup.
            if (mPopIsShow) return false;
            mPopIsShow = true;
            LearnHelper.alterHint(mActivity, mRootView, "取消", HtmlUtil.wrapColor("去设置", "#4285f4"), "您还没有设置形象，请先设置", new LearnHelper.IAlterClickListener() {
                @Override
                public void leftClick(PopupWindow popup) {
                    mPopIsShow = false;
                    popup.dismiss();
                }

                @Override
                public void rightClick(PopupWindow popup) {
                    mPopIsShow = false;
                    popup.dismiss();
                    goSelectRole();
                }
            });
            return false;
        }

        if (mHasSetImage == UserImageState.QUERY_IMAGE_ERROR) {
            showFail();
            return false;
        }

        return true;
    }

    /**
     * The left button finishes the activity. The right button retries with the loading dialog, and
     * another failure reopens this popup.
     */
    private void showFail() {
        LearnHelper.alterHint(mActivity, mRootView, "取消", HtmlUtil.wrapColor("重试", "#4285f4"), "提示", "获取形象失败，请重试！", new LearnHelper.IAlterClickListener() {
            @Override
            public void leftClick(PopupWindow popup) {
                popup.dismiss();
                mActivity.finish();
            }

            @Override
            public void rightClick(PopupWindow popup) {
                popup.dismiss();
                getUserImage(true);
            }
        });
    }

    public void allowGoToSelectRole() {
        allowGoToSelectRole = true;
        goSelectRole();
    }

    /**
     * Marks the image as set without re-querying, so canGoChallenge returns true from then on.
     */
    public void setRoleImageSuccess() {
        mHasSetImage = UserImageState.IMAGE_HAS_SET;
    }
}
