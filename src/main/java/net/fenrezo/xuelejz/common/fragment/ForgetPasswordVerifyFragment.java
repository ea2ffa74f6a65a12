/*
 * Runs the first forgot-password step, where the user proves who they are either by phone (an SMS
 * code that the server checks) or by email (an image code drawn and checked on the device,
 * followed by a reset mail). There are two WayHolder objects, one for each way, and each is linked
 * to the other. Only mCurWayHolder is visible, and the change-way and next buttons hand their work
 * to it. Each holder inflates its own container the first time it is shown, and it enables the
 * shared next button based on its own fields. When a holder succeeds, it passes its way value and
 * its data to the host through mControl.toVerifyPassPage.
 */
package net.fenrezo.xuelejz.common.fragment;

import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.ForgetPasswordActivity;
import net.fenrezo.xuelejz.common.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelejz.common.util.Api;

public class ForgetPasswordVerifyFragment extends ForgetPasswordFragment {
    private static final String VERIFICATION_CHARS = null;

    /**
     * Read from resources in initViews, and dialed when the contact tip is tapped.
     */
    private String mContactPhone;
    /**
     * Shared by both holders; whichever holder is current enables or disables it through its
     * checkNextEnable.
     */
    private View mNextView;
    /**
     * Its label is set by WayHolder.changeWay to the description of the way the user would switch
     * to.
     */
    private TextView mTvChangeWay;

    /**
     * The way currently shown; changeWay swaps it for its partner, and onClick sends the next
     * button to it.
     */
    private WayHolder mCurWayHolder;

    public static ForgetPasswordVerifyFragment newInstance() {
        return new ForgetPasswordVerifyFragment();
    }

    @Override
    protected void initViews() {
        mNextView = bindViewWithClick(R.id.tv_next);
        mTvChangeWay = bindViewWithClick(R.id.tv_change_way);

        TextView tvContactTipFrom = bindViewWithClick(R.id.tv_contact_tip);
        mContactPhone = getString(R.string.xl_office_phone);
        // Appends the contact number in blue after the tip text already in the layout.
        tvContactTipFrom.append(HtmlUtil.fromHtml(HtmlUtil.wrapColor(mContactPhone, "#4285f4")));

        WayHolder holderPhone = new WayHolderPhone(R.id.container_way_phone);
        WayHolder holderEmail = new WayHolderEmail(R.id.container_way_email);
        // Each holder points at the other, so changeWay always toggles between phone and email.
        holderPhone.setChangeWay(holderEmail);
        holderEmail.setChangeWay(holderPhone);

        // 从邮箱切换一次，初始显示手机方式
        mCurWayHolder = holderEmail;
        // Trace of this first call: holderEmail.changeWay sets the toggle label to the email
        // description and hides the email container (which does nothing, since it was never
        // inflated). It then makes the phone holder current, reports way 0 to the host, and
        // inflates and shows the phone container.
        changeWay();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            if (mCurWayHolder != null) {
                mCurWayHolder.onNextSetpTrigger();
            }
        } else if (id == R.id.tv_change_way) {
            changeWay();
        } else if (id == R.id.tv_contact_tip) {
            IntentUtil.openPhone(getContext(),mContactPhone);
        } else {
            super.onClick(v);
        }
    }

    private void changeWay() {
        if (mCurWayHolder != null) {
            mCurWayHolder.changeWay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the current holder also destroys its partner, so both are cleaned up even if
        // one was never shown.
        if (mCurWayHolder != null) {
            mCurWayHolder.destory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jz_frag_forgetpw_verify;
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    /**
     * One way of proving identity, bound to a container id that may be a ViewStub. Subclasses read
     * their fields in init, validate and send requests in onNextSetpTrigger, and release what they
     * started in onDestory.
     */
    private abstract class WayHolder {
        @IdRes
        private final int mViewId;

        View mRootView;

        /**
         * The other way to switch to; while it is null, changeWay does nothing.
         */
        private WayHolder mChangeWay;

        WayHolder(@IdRes int viewId) {
            mViewId = viewId;
        }

        void setChangeWay(@NonNull WayHolder changeWay) {
            mChangeWay = changeWay;
        }

        /**
         * Works on mCurWayHolder rather than on this, and the fragment only calls it on the
         * current holder. The label is set from the holder being left before the swap, so it names
         * the way a further tap would return to. The host is told the new way before that way's
         * view is shown.
         */
        void changeWay() {
            if (mChangeWay == null) {
                return;
            }
            mTvChangeWay.setText(mCurWayHolder.getWayDesc());

            mCurWayHolder.hide();

            mCurWayHolder = mChangeWay;

            mControl.changeWay(mCurWayHolder.getWay());

            mCurWayHolder.show();
        }

        void show() {
            // The container is inflated only on the first show; later shows just change its
            // visibility.
            if (mRootView == null) {
                init();
            }

            mRootView.setVisibility(View.VISIBLE);
        }


        protected void init() {
            View v = bindView(mViewId);
            // A ViewStub is replaced by its inflated layout and can be inflated only once. This
            // relies on init running a single time, which the null check in show ensures.
            if (v instanceof ViewStub) {
                mRootView = ((ViewStub) v).inflate();
            } else {
                mRootView = v;
            }
        }

        void hide() {
            if (mRootView != null) {
                mRootView.setVisibility(View.GONE);
            }
        }

        /**
         * String resource naming this way; it appears on the toggle after the user has switched
         * away from this way.
         */
        @StringRes
        abstract int getWayDesc();

        /**
         * Does nothing by default; each subclass validates its fields and sends its request here.
         */
        void onNextSetpTrigger() {

        }

        @ForgetPasswordActivity.FindWay
        abstract int getWay();

        /**
         * Guards the mutual destroy calls; without it, the two linked holders would call each
         * other's destory without end.
         */
        private boolean mIsDestoryed = false;

        void destory() {
            if (mIsDestoryed) {
                return;
            }
            mIsDestoryed = true;
            onDestory();

            if (mChangeWay != null) {
                mChangeWay.destory();
            }
        }

        /**
         * Hook run at most once from destory, for subclasses to stop what they started.
         */
        void onDestory() {

        }
    }

    /**
     * Phone way: the user requests an SMS code through CaptchaView, which counts down after a
     * successful request, and the server checks the phone number and code before the next step.
     */
    private class WayHolderPhone extends WayHolder implements CaptchaView.TickCallback {
        private NoEmojiAppCompatEditText mEtPhone;
        private TextView mTvPhoneTip;
        private NoEmojiAppCompatEditText mEtVerifyCode;
        private CaptchaView mCaptchaView;

        WayHolderPhone(int viewId) {
            super(viewId);
        }

        @Override
        @ForgetPasswordActivity.FindWay
        int getWay() {
            // Reported to the host as this holder's find-way; the email holder reports 1.
            return 0;
        }

        @Override
        protected void init() {
            super.init();
            mEtPhone = mRootView.findViewById(R.id.et_phone);
            mTvPhoneTip = mRootView.findViewById(R.id.tv_phone_tip);
            mEtVerifyCode = mRootView.findViewById(R.id.et_verify_code);
            mCaptchaView = mRootView.findViewById(R.id.cv_bind_phone_code);
            mCaptchaView.setTickCallback(this);

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same watcher listens to both fields, so the captcha button state is
                    // recomputed on any edit. It is enabled only when the phone field holds
                    // exactly 11 characters and no countdown is running; for example, 10 digits or
                    // a running countdown keeps it disabled.
                    if (mEtPhone.getText().toString().length() == 11 && !mCaptchaView.isCountDown()) {
                        mCaptchaView.setEnabled(true);
                    } else {
                        mCaptchaView.setEnabled(false);
                    }

                    checkNextEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mEtPhone.addTextChangedListener(watcher);
            mEtVerifyCode.addTextChangedListener(watcher);
            // Both fields accept only the characters listed in register_name_digits.
            mEtPhone.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.register_name_digits)));
            mEtVerifyCode.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.register_name_digits)));
            // Caps the phone field at 11 characters, the length the watcher above requires before
            // enabling the captcha button.
            mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

            mCaptchaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On failure the check shows its own tip, so a tap with a bad number sends no
                    // request.
                    if (checkPhoneValid()) {
                        startBtnCorrent(mEtPhone.getText().toString());
                    }
                }
            });
        }

        @Override
        int getWayDesc() {
            return R.string.find_password_by_phone;
        }

        /**
         * Only checks that both fields are non-empty; the number's format is checked when next is
         * tapped.
         */
        private void checkNextEnable() {
            if (!TextUtils.isEmpty(mEtPhone.getText()) &&
                    !TextUtils.isEmpty(mEtVerifyCode.getText())) {
                mNextView.setEnabled(true);
            } else {
                mNextView.setEnabled(false);
            }
        }

        @Override
        void onNextSetpTrigger() {
            // mEtPhone stays null until this holder has been shown and initialised.
            if (mEtPhone == null) {
                return;
            }

            if (!checkPhoneValid()) {
                return;
            }

            verificationCode(mEtPhone.getText().toString(), mEtVerifyCode.getText().toString());
        }

        private boolean checkPhoneValid() {
            String phone = mEtPhone.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                mTvPhoneTip.setText("请输入手机号");
                mTvPhoneTip.setVisibility(View.VISIBLE);
                return false;
            }

            // PhoneUtil's non-strict mobile check decides the format, and a malformed number gets
            // a different tip from an empty one.
            if (!PhoneUtil.isMobileNumNonStrict(phone)) {
                mTvPhoneTip.setText("请输入正确手机号");
                mTvPhoneTip.setVisibility(View.VISIBLE);
                return false;
            }
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so the fields below
            // do not move.
            mTvPhoneTip.setVisibility(View.INVISIBLE);

            return true;
        }

        private void startBtnCorrent(String phone) {
            displayLoadingDlg("正在获取验证码");
            // Disabled while the request runs so repeated taps cannot send duplicate requests.
            // Failure enables it again, and on success the countdown controls it.
            mCaptchaView.setEnabled(false);
            Api.ready.getMobileVerificationCode(phone).requestV2(ForgetPasswordVerifyFragment.this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    mCaptchaView.startCountDown();
                    showToast("获取验证法成功，请查看短信");
                }

                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    dismissLoadingDlg();
                    // Enabled again so the user can retry; the server's message is shown if there
                    // is one, otherwise a generic one.
                    mCaptchaView.setEnabled(true);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    } else {
                        showToast("验证码获取失败");
                    }
                }
            });
        }

        private void verificationCode(final String mobile, final String mobileCode) {
            displayLoadingDlg("正在验证");
            Api.ready.checkMobileVerificationCode(mobile, mobileCode).requestV2(ForgetPasswordVerifyFragment.this, new ReqCallBackV2<RE_CheckMobileVerificationCode>() {
                @Override
                public void onReqSuccess(RE_CheckMobileVerificationCode result) {
                    dismissLoadingDlg();
                    // The host receives this holder's way, with the phone number as the key and
                    // the checked code as the value.
                    mControl.toVerifyPassPage(getWay(), new KeyValuePair(mobile, mobileCode));
                }

                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    dismissLoadingDlg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    } else {
                        showToast("验证失败");
                    }
                }
            });
        }

        @Override
        void show() {
            super.show();
            // Re-evaluates the next button on every show, because the other holder may have left
            // it enabled.
            checkNextEnable();
        }

        @Override
        public void onTickFinish() {
            // Stops the captcha view once its countdown has finished.
            mCaptchaView.stop();
        }

        @Override
        void onDestory() {
            // mCaptchaView is null if this way was never shown.
            if (mCaptchaView != null) {
                mCaptchaView.stop();
            }
        }
    }

    /**
     * Email way: a code image is drawn and checked on the device, then the server is asked to send
     * a reset mail to the address.
     */
    private class WayHolderEmail extends WayHolder {
        private NoEmojiAppCompatEditText mEtEmail;
        private TextView mTvEmailTip;

        private NoEmojiAppCompatEditText mEtVerifyCode;
        private ImageView mIvVerify;
        private TextView mTvVerifyTip;

        WayHolderEmail(int viewId) {
            super(viewId);
        }

        @Override
        int getWay() {
            return 1;
        }

        @Override
        protected void init() {
            super.init();
            mEtEmail = mRootView.findViewById(R.id.et_email);
            mTvEmailTip = mRootView.findViewById(R.id.tv_email_tip);

            mEtVerifyCode = mRootView.findViewById(R.id.et_verify_code);
            mIvVerify = mRootView.findViewById(R.id.iv_verify);
            mTvVerifyTip = mRootView.findViewById(R.id.tv_verify_tip);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkNextEnable();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mEtEmail.addTextChangedListener(textWatcher);
            mEtVerifyCode.addTextChangedListener(textWatcher);
            mEtEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Tapping the image asks for a newly drawn code; the listener is registered through
            // ViewUtil.singleClick.
            ViewUtil.singleClick(mIvVerify, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createVerificationCode();
                }
            });
        }

        @Override
        int getWayDesc() {
            return R.string.find_password_by_email;
        }

        /**
         * Same non-empty-only rule as the phone holder, applied to the email and code fields.
         */
        private void checkNextEnable() {
            if (!TextUtils.isEmpty(mEtEmail.getText()) &&
                    !TextUtils.isEmpty(mEtVerifyCode.getText())) {
                mNextView.setEnabled(true);
            } else {
                mNextView.setEnabled(false);
            }
        }

        /**
         * Non-null while a code image is being drawn. createVerificationCode returns early while
         * it is set, and success, error and cancel each clear it so a later call can start again.
         */
        private XLTask mCreateCodeTask;

        void createVerificationCode() {
            if (mCreateCodeTask != null) {
                return;
            }

            mCreateCodeTask = new XLTask<Bitmap>() {
                @Override
                protected Bitmap doInBackground() {
                    Code code = Code.getInstance();
                    // Drawn in doInBackground of the XLTask, and the bitmap is delivered to
                    // onSuccess.
                    return code.createBitmap(VERIFICATION_CHARS);
                }

                @Override
                protected void onSuccess(Bitmap result) {
                    mCreateCodeTask = null;
                    // A null result, or an image view that is not bound, leaves the current image
                    // unchanged.
                    if (result == null || mIvVerify == null) {
                        return;
                    }
                    mIvVerify.setImageBitmap(result);
                }

                @Override
                protected void onError(Throwable er) {
                    mCreateCodeTask = null;
                    super.onError(er);
                }

                @Override
                protected void onCanceled() {
                    mCreateCodeTask = null;
                    super.onCanceled();
                }
            }.execute();
        }

        @Override
        void onNextSetpTrigger() {
            // Null until this holder has been initialised on its first show.
            if (mEtVerifyCode == null) {
                return;
            }

            // The checks run in order and stop at the first failure, so each tap updates at most
            // one tip.
            if (!checkEmailValid()) {
                return;
            }

            if (!checkVerifyCode()) {
                return;
            }

            resetPasswordMail(mEtEmail.getText().toString());
        }

        private boolean checkEmailValid() {
            String email = mEtEmail.getText().toString().trim();

            if (TextUtils.isEmpty(email)) {
                mTvEmailTip.setVisibility(View.VISIBLE);
                mTvEmailTip.setText("请输入邮箱地址");
                return false;
            }

            if (!PhoneUtil.checkEmail(email)) {
                mTvEmailTip.setVisibility(View.VISIBLE);
                mTvEmailTip.setText("请输入正确的邮箱地址");
                return false;
            }
            mTvEmailTip.setVisibility(View.INVISIBLE);
            return true;
        }

        private boolean checkVerifyCode() {
            String verifyInput = mEtVerifyCode.getText().toString().trim();

            if (TextUtils.isEmpty(verifyInput)) {
                mTvVerifyTip.setText("请输入验证码");
                mTvVerifyTip.setVisibility(View.VISIBLE);
                return false;
            }

            Code code = Code.getInstance();
            // The input is compared, ignoring case, with getCode() of the same Code instance that
            // draws the image in createVerificationCode; for example, abcd matches ABCD.
            if (!CommonUtil.equalsIgnoreCase(code.getCode(), verifyInput)) {
                mTvVerifyTip.setText("验证码错误");
                mTvVerifyTip.setVisibility(View.VISIBLE);
                return false;
            }

            mTvVerifyTip.setVisibility(View.INVISIBLE);
            return true;
        }

        private void resetPasswordMail(final String email) {
            displayLoadingDlg("正在发送邮件");
            Api.ready.resetPasswordByEmail(email).requestV2(ForgetPasswordVerifyFragment.this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    showToast("邮件发送成功，请查看邮箱");
                    // Unlike the phone way, the host receives the plain email string as its param,
                    // so the receiver must read param according to the way value (1 here).
                    mControl.toVerifyPassPage(getWay(), email);
                }

                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    dismissLoadingDlg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                    } else {
                        showToast("验证码获取失败");
                    }
                }
            });
        }

        @Override
        void show() {
            super.show();
            // Each time the email way is shown, a new code image is requested, unless one is still
            // being drawn.
            createVerificationCode();
            checkNextEnable();
        }


    }

}
