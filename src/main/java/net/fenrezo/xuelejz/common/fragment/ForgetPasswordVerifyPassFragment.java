/*
 * Runs the last step of password recovery by switching between two panels in one layout. The phone
 * panel takes a new password and its confirmation and sends them to resetPasswordByMobile along
 * with a mobile number and code. The email panel shows the target address and lets the user
 * request a reset mail. Each panel is a WayHolder that inflates its ViewStub on first show; the
 * two holders point at each other, and mCurWayHolder tracks the visible one. refresh compares the
 * requested way with the current holder's getWay and either re-shows that holder with new data or
 * swaps to the other. Data is a KeyValuePair of mobile and code for the phone panel, or any object
 * whose toString is the address for the email panel.
 */
package net.fenrezo.xuelejz.common.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.ForgetPasswordActivity;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PassWordEffectiveCheckView;

public class ForgetPasswordVerifyPassFragment extends ForgetPasswordFragment {

    /**
     * Holder whose panel is visible; set first by initWayHolder and afterwards changed only by
     * WayHolder.changeWay.
     */
    private WayHolder mCurWayHolder;
    private static final String PARAM_WAY = "PARAM_WAY";

    /**
     * The way is stored in the arguments rather than a field, so initViews can still pick the
     * panel when the fragment is recreated from its arguments.
     */
    public static ForgetPasswordVerifyPassFragment newInstance(@ForgetPasswordActivity.FindWay int way) {
        ForgetPasswordVerifyPassFragment fragment = new ForgetPasswordVerifyPassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_WAY, way);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jz_frag_forgetpw_verify_pass;
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected void initViews() {
        initWayHolder();
        Bundle args = getArguments();
        // Missing arguments fall back to 0, the phone panel's way.
        int way = 0;
        if (args != null) {
            way = args.getInt(PARAM_WAY);
        }
        // Null data means the phone panel starts with no mobile or code, so resetPassword refuses
        // to submit until refresh supplies a KeyValuePair.
        refresh(way, null);
    }

    @Override
    public void refresh(@ForgetPasswordActivity.FindWay int way, Object data) {
        // refresh can arrive before initViews has run; building the holders here keeps
        // mCurWayHolder non-null for the comparison below.
        if (mCurWayHolder == null) {
            initWayHolder();
        }
        // Only two holders exist, so a different way always means the partner holder. For example,
        // if the phone holder (0) is current and way is 1, changeWay hides phone and shows email
        // with data.
        if (way == mCurWayHolder.getWay()) {
            mCurWayHolder.show(data);
        } else {
            mCurWayHolder.changeWay(data);
        }
    }

    /**
     * 初始化方式 holder
     */
    private void initWayHolder() {
        WayHolder holderPhone = new WayHolderPhone(R.id.container_set_password);
        WayHolder holderEmail = new WayHolderEmail(R.id.container_reset_email);
        holderPhone.setChangeWay(holderEmail);
        holderEmail.setChangeWay(holderPhone);
        // Starting at the email holder and calling changeWay leaves the phone holder current and
        // shown. hide on email does nothing because its stub was never inflated, and
        // phone.show(null) then inflates the phone panel.
        mCurWayHolder = holderEmail;
        mCurWayHolder.changeWay(null);
    }

    /**
     * Wraps one panel: a view id that resolves to a ViewStub until first shown, the inflated root,
     * and the partner holder to switch to.
     */
    private abstract class WayHolder {

        @IdRes
        private final int mViewId;
        View mRootView;
        private WayHolder mChangeWay;

        WayHolder(@IdRes int viewId) {
            mViewId = viewId;
        }

        void setChangeWay(@NonNull WayHolder changeWay) {
            mChangeWay = changeWay;
        }

        /**
         * Acts on mCurWayHolder rather than on this, so the current holder is hidden and this
         * holder's partner becomes current; called on the current holder, it swaps the two.
         * Without a partner nothing changes.
         */
        void changeWay(@Nullable Object data) {
            if (mChangeWay == null) {
                return;
            }
            mCurWayHolder.hide();
            mCurWayHolder = mChangeWay;
            mCurWayHolder.show(data);
        }

        void show(@Nullable Object data) {
            // Inflation waits for the first show, so a panel that is never shown never inflates
            // its stub.
            if (mRootView == null) {
                init();
            }
            mRootView.setVisibility(View.VISIBLE);
        }

        protected void init() {
            View view = ForgetPasswordVerifyPassFragment.this.bindView(mViewId);
            //如果第一次进入, 解开ViewStub, 并获得布局
            //如果不是第一次进入, 则是已经存在的布局
            if (view instanceof ViewStub) {
                mRootView = ((ViewStub) view).inflate();
            } else {
                mRootView = view;
            }
        }

        void hide() {
            if (mRootView != null) {
                mRootView.setVisibility(View.GONE);
            }
        }

        /**
         * The FindWay value this holder serves; refresh compares it with the requested way.
         */
        @ForgetPasswordActivity.FindWay
        abstract int getWay();
    }

    private class WayHolderPhone extends WayHolder {

        private View mTvComplete;
        private NoEmojiAppCompatEditText mEtPassword;
        private NoEmojiAppCompatEditText mEtVerifyPass;
        private TextView mTvConfirmTip;
        private PassWordEffectiveCheckView mPwdTipsView;

        WayHolderPhone(@IdRes int viewId) {
            super(viewId);
        }

        @Override
        protected void init() {
            super.init();
            mEtPassword = (NoEmojiAppCompatEditText) mRootView.findViewById(R.id.et_password);
            mEtVerifyPass = (NoEmojiAppCompatEditText) mRootView.findViewById(R.id.et_verify_password);
            mTvComplete = mRootView.findViewById(R.id.tv_complete);
            mPwdTipsView = (PassWordEffectiveCheckView) mRootView.findViewById(R.id.tv_pass_tip);
            mTvConfirmTip = (TextView) mRootView.findViewById(R.id.tv_confirm_tip);
            ViewUtil.singleClick(mTvComplete, v -> resetPassword());
            TextWatcher passwordWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same watcher is attached to both fields, so editing either one
                    // re-evaluates this. Complete is enabled only while both fields are non-empty.
                    if (!TextUtils.isEmpty(mEtPassword.getText())
                            && !TextUtils.isEmpty(mEtVerifyPass.getText())) {
                        mTvComplete.setEnabled(true);
                    } else {
                        mTvComplete.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mEtPassword.addTextChangedListener(passwordWatcher);
            mEtVerifyPass.addTextChangedListener(passwordWatcher);
            // Hands the password field to the tips view; resetPassword asks it to show its error
            // when PassWordEffectiveHelper rejects the password.
            mPwdTipsView.setRefEditText(mEtPassword);
            mEtVerifyPass.setOnFocusChangeListener((v, hasFocus) -> {

                // The mismatch tip is checked when the confirmation field loses focus and is
                // hidden again while that field is being edited.
                if (!hasFocus) {
                    //失去焦点校验密码
                    isVerifyPassWordSame();
                } else {
                    mTvConfirmTip.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Compares both fields as strings. When they differ it shows the mismatch tip and returns
         * false; otherwise it hides the tip and returns true.
         */
        private boolean isVerifyPassWordSame() {
            if (!CommonUtil.equals(mEtPassword.getText().toString(), mEtVerifyPass.getText().toString())) {
                mTvConfirmTip.setText("两次输入密码不一致");
                mTvConfirmTip.setVisibility(View.VISIBLE);
                return false;
            } else {
                mTvConfirmTip.setVisibility(View.GONE);
                return true;
            }
        }


        /**
         * Mobile number and code taken from the KeyValuePair given to show; both are reset to null
         * when show receives any other data.
         */
        private String mobile;
        private String mobileCode;

        /**
         * Runs checks in order, and each failure stops submission: first a missing mobile or code
         * (logged with a non-empty code masked as ***), then a password rejected by
         * PassWordEffectiveHelper, then a confirmation mismatch. Only after all three pass does it
         * show the loading dialog and send the request.
         */
        private void resetPassword() {
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobileCode)) {
                LogManager.w("ForgetPasswordVerifyPassFragment", "[WayHolderPhone][resetPassword] moblie or mobileCode empty. " +
                        "mobile=" + mobile + ", mobileCode=" + (TextUtils.isEmpty(mobileCode) ? mobileCode : "***"));
                return;
            }
            String password = mEtPassword.getText().toString();
            if (!PassWordEffectiveHelper.isEffectivePassword(password)) {
                mPwdTipsView.showErrorTips();
                return;
            }

            if (!isVerifyPassWordSame()) {
                return;
            }

            ForgetPasswordVerifyPassFragment.this.displayLoadingDlg("正在修改密码");
            Api.ready.resetPasswordByMobile(mobile, mobileCode, password)
                    .requestV2(ForgetPasswordVerifyPassFragment.this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            // The loading dialog is dismissed first on both success and failure,
                            // so it never stays up after the request ends.
                            ForgetPasswordVerifyPassFragment.this.dismissLoadingDlg();
                            ToastUtil.shortShow(getContext(), "修改成功");
                            mControl.finish();
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ForgetPasswordVerifyPassFragment.this.dismissLoadingDlg();
                            ToastUtil.xToast(errorCode, "服务器错误");
                        }
                    });
        }

        @Override
        void show(@Nullable Object data) {
            super.show(data);
            // Every show starts with empty fields and a disabled complete button, so input from an
            // earlier visit is not submitted with new mobile data.
            mEtPassword.setText("");
            mEtVerifyPass.setText("");
            mTvComplete.setEnabled(false);
            if (data instanceof KeyValuePair) {
                KeyValuePair keyValue = (KeyValuePair) data;
                mobile = keyValue.getKey();
                mobileCode = keyValue.getValue();
            } else {
                mobile = null;
                mobileCode = null;
            }
        }

        @Override
        int getWay() {
            // 0 is the phone way, the same value initViews uses when arguments are missing.
            return 0;
        }
    }

    /**
     * Email panel: shows the address the reset mail goes to, a countdown CaptchaView that resends
     * the mail, and a tappable office phone number.
     */
    private class WayHolderEmail extends WayHolder {

        private CaptchaView mCaptchaView;
        private TextView mTvEmailTip;
        private String mEmail;

        WayHolderEmail(@IdRes int viewId) {
            super(viewId);
        }

        @Override
        protected void init() {
            super.init();
            mTvEmailTip = (TextView) mRootView.findViewById(R.id.tv_email_tip);
            mCaptchaView = (CaptchaView) mRootView.findViewById(R.id.cv_reset);
            // Taps are ignored until show has supplied a non-empty address.
            ViewUtil.singleClick(mCaptchaView, v -> {
                if (TextUtils.isEmpty(mEmail)) {
                    return;
                }
                resetPasswordMail(mEmail);
            });
            TextView tvContactTip = (TextView) mRootView.findViewById(R.id.tv_contact_tip);
            String contactPhone = getString(R.string.xl_office_phone);
            // Appends the office phone number from resources to the tip's existing text in colour
            // #4285f4; tapping the tip dials that number.
            tvContactTip.append(HtmlUtil.fromHtml(HtmlUtil.wrapColor(contactPhone, "#4285f4")));
            ViewUtil.singleClick(tvContactTip, v -> IntentUtil.openPhone(getContext(), contactPhone));
        }


        @Override
        void show(@Nullable Object data) {
            super.show(data);
            // Any non-null data becomes the address through toString; null clears it, so the
            // resend tap is ignored.
            if (data == null) {
                mEmail = null;
            } else {
                mEmail = data.toString();
            }
            mTvEmailTip.setText(HtmlUtil.fromHtml(getString(R.string.jz_forgetpassword_resetemail, HtmlUtil.wrapColor(mEmail, "#4285f4"))));
            // Calling stop before startCountDown restarts the countdown from the beginning on
            // every show, instead of continuing one already running.
            mCaptchaView.stop();
            mCaptchaView.startCountDown();
        }

        private void resetPasswordMail(String email) {
            ForgetPasswordVerifyPassFragment.this.displayLoadingDlg("正在发送邮件");
            Api.ready.resetPasswordByEmail(email)
                    .requestV2(ForgetPasswordVerifyPassFragment.this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ForgetPasswordVerifyPassFragment.this.dismissLoadingDlg();
                            showToast("邮件发送成功，请查看邮箱");
                            // The countdown restarts after each successful send.
                            mCaptchaView.startCountDown();
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ForgetPasswordVerifyPassFragment.this.dismissLoadingDlg();
                            // The failure toast shows the error code when one is present;
                            // otherwise it shows a fixed message.
                            if (!TextUtils.isEmpty(errorCode)) {
                                showToast(errorCode);
                            } else {
                                showToast("验证码获取失败");
                            }
                        }
                    });
        }


        @Override
        int getWay() {
            // 1 is the email way.
            return 1;
        }
    }

}
