/*
 * Static helpers for the wrong-question and coaching screens. Two count requests publish their
 * results as sticky events, and the coaching count is also stored in XLGlobalManager. A wave-color
 * setter configures MultiWaveView. A one-shot slot passes a WrongQuestionHelper between screens
 * under a weak reference. queryWrongVip resets a VipLimitCallback's status, requests permission
 * and hands the answer to that callback. The callback either marks the check passed or shows a
 * full-screen popup that finishes the activity when dismissed.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

public class WrongWorkHelper {
    /**
     * Key for the weak reference stored by putTempWrongQues and read once by removeTempWrongQues.
     */
    private static final String TEMP_KEY_WRONGQUES = "TEMP_KEY_WRONGQUES";

    /**
     * 智能辅导增加设置波纹的颜色函数
     */
    public static void setWrongCoachWaveColor(Context context, MultiWaveView multiWaveView) {
        // A null context or view leaves the wave colors unchanged.
        if (multiWaveView == null || context == null) {
            return;
        }
        // Fixed layer colors; only the first color comes from resources, and setColor receives
        // them in the order c, c5, c4, c3, c2.
        int c2 = 0x887285e4;
        int c3 = 0x33596ed0;
        int c4 = 0x405f74d2;
        int c5 = 0x336074d2;

        int c = ContextCompat.getColor(context, R.color.color475CCF);
        multiWaveView.setColor(c, c5, c4, c3, c2);
    }

    /**
     * 获取错题个数
     */
    public static void fetchWrongTaskCount() {
        LearnRecordApi.ready.getWrongTaskCount(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_CoachTaskCount>() {
                    @Override
                    public void onReqSuccess(RE_CoachTaskCount result) {
                        // Sticky, so a subscriber that registers later still gets the last count;
                        // failures are ignored and leave any earlier sticky event in place.
                        EventBusManager.postSticky(new WrongTaskCountEvent(result.wrapper));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {

                    }
                });
    }

    /**
     * 智能辅导个数
     */
    public static void fetchSmartCoachTaskCount() {
        // Queries by user id, unlike fetchWrongTaskCount, which uses the child-student-or-user id.
        LearnRecordApi.ready.coachTaskCount(LoginManager.getInstance().getUserId())
                .requestV2(new ReqCallBackV2<RE_CoachTaskCount>() {
                    @Override
                    public void onReqSuccess(RE_CoachTaskCount result) {
                        // Stored under a global key as well as posted, so code reading
                        // XLGlobalManager sees the last value.
                        XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_TASKCOUNT", result.wrapper);
                        EventBusManager.postSticky(new CoachTaskCountEvent(result.wrapper));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {
                    }
                });
    }

    public static void putTempWrongQues(WrongQuestionHelper wrongQuestionHelper) {
        // Only a weak reference is stored, so the slot does not keep the helper alive; if the
        // helper is collected first, removeTempWrongQues returns null.
        XLGlobalManager.getInstance().putTempVariable(TEMP_KEY_WRONGQUES, new WeakReference<>(wrongQuestionHelper));
    }

    public static WrongQuestionHelper removeTempWrongQues() {
        // One-shot read: the key is removed whether or not the referent still exists, so a second
        // call returns null.
        if (!XLGlobalManager.getInstance().containsKey(TEMP_KEY_WRONGQUES)) {
            return null;
        }
        Object wrongQuestionHelperRef = XLGlobalManager.getInstance().getTempVariable(TEMP_KEY_WRONGQUES);
        XLGlobalManager.getInstance().removeVariable(TEMP_KEY_WRONGQUES);
        if (wrongQuestionHelperRef instanceof WeakReference) {
            Object wrongQuestionHelper = ((WeakReference) wrongQuestionHelperRef).get();
            if (wrongQuestionHelper instanceof WrongQuestionHelper) {
                return (WrongQuestionHelper) wrongQuestionHelper;
            }
        }
        return null;
    }

    /**
     * Holds the activity and the popup anchor weakly, so a late permission response neither keeps
     * a closed screen alive nor shows a popup on it. Subclasses can override onQuerySuccess,
     * showVipPopup and onQueryFaild.
     */
    public static class VipLimitCallback {
        public final WeakReference<XLBaseActivity> activityRef;
        public final WeakReference<View> anchorViewRef;

        /**
         * False until a response says the service can be used; queryWrongVip resets it before each
         * request, so isVipCheckPass reads false while a request is pending.
         */
        private boolean mIsVipCheckPass;

        /**
         * Set in onLoad and cleared on dismiss, which blocks a second popup while one is showing.
         */
        private boolean mIsDialogShowing = false;

        public VipLimitCallback(XLBaseActivity activity, View popAnchorView) {
            mIsVipCheckPass = false;

            // If either argument is null, both references stay null; the check still runs, but a
            // denial shows no popup.
            if (activity == null || popAnchorView == null) {
                activityRef = null;
                anchorViewRef = null;
                return;
            }

            activityRef = new WeakReference<>(activity);
            anchorViewRef = new WeakReference<>(popAnchorView);
        }

        public void markVipStatus(boolean vipStatus) {
            mIsVipCheckPass = vipStatus;
        }

        /**
         * @return 是否会员检测通过(用于定义vip判断在前，其余处理在后的结构)
         */
        public boolean isVipCheckPass() {
            return mIsVipCheckPass;
        }

        /**
         * @return true 为vip服务可用，否则不可用
         */
        protected boolean onQuerySuccess(Re_Jurisdiction result) {
            // A null wrapper is handled as a failure: the fallback toast appears and the status
            // stays false.
            if (result.wrapper == null) {
                onQueryFaild("");
                return false;
            }

            if (result.wrapper.canUse()) {
                markVipStatus(true);
                return true;
            }

            // Either referent may have been collected by now; in that case a denial shows nothing
            // and the status just stays false.
            XLBaseActivity activity = activityRef != null ? activityRef.get() : null;
            View rootView = anchorViewRef != null ? anchorViewRef.get() : null;

            if (activity != null && rootView != null) {
                showVipPopup(activity, rootView, result);
            }
            return false;
        }

        protected void showVipPopup(@NonNull XLBaseActivity activity, @NonNull View rootView,
                                    @NonNull Re_Jurisdiction result) {
            showSolutionVipPopup(activity, rootView, result.wrapper);
        }

        protected void onQueryFaild(String errorMessage) {
            // An empty message is replaced by fallback text; the status is left unchanged.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "获取会员信息失败，请重试";
            }
            ToastUtil.toastBottom(XLApp.get(), errorMessage);
        }

        public void showSolutionVipPopup(final Activity activity, View anchorView, final Re_Jurisdiction.JurisdictionResult data) {
            // The guard only takes effect once onLoad has run and set the flag.
            if (mIsDialogShowing) {
                return;
            }
            BJDotServiceHelper.dotOrderSource("3100012");
            new XLPopup.Builder(activity, anchorView).setLayout(R.layout.lr_pop_wrong_coach_vip)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, final PopupWindow popupWindow) {
                            mIsDialogShowing = true;
                            TextView tvTeacherCount = (TextView) contentView.findViewById(R.id.tv_count_solution_vip);
                            TextView tvOpen = (TextView) contentView.findViewById(R.id.tv_vip_open_tip);
                            tvOpen.setVisibility(View.VISIBLE);
                            // Students see only the "not opened" note with the count view hidden;
                            // others see the server's context text in the count view plus a
                            // different note.
                            if (LoginManager.getInstance().isStudent()) {
                                tvTeacherCount.setVisibility(View.GONE);
                                tvOpen.setText("目前本校暂未开通此服务");
                            } else {
                                tvTeacherCount.setText(data.context);
                                tvOpen.setText("本校暂未开通会员服务");
                            }

                            View.OnClickListener btnClose = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taps on the content area reach this listener but are
                                    // ignored, so only the close icon and the background dismiss
                                    // the popup.
                                    if (v.getId() == R.id.rl_content) {
                                        return;
                                    }
                                    popupWindow.dismiss();
                                }
                            };
                            contentView.findViewById(R.id.iv_close_solution_vip).setOnClickListener(btnClose);
                            contentView.findViewById(R.id.rl_bg).setOnClickListener(btnClose);
                            contentView.findViewById(R.id.rl_content).setOnClickListener(btnClose);
                        }
                    })
                    .setDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Every dismissal finishes the hosting activity, so the gated screen
                            // closes together with the popup.
                            mIsDialogShowing = false;
                            // finish activity
                            activity.finish();
                        }
                    })
                    .build().showFullScreen();
        }
    }

    public static void queryWrongVip(@NonNull final VipLimitCallback vipLimitCallback) {
        // Resetting first stops an earlier pass from lingering while this request is pending; the
        // return value of onQuerySuccess is not used here.
        vipLimitCallback.markVipStatus(false);

        LearnRecordApi.ready.cortJurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        vipLimitCallback.onQuerySuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {
                        vipLimitCallback.onQueryFaild(errorMessage);
                    }
                });
    }
}
