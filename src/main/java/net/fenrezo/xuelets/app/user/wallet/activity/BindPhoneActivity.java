/*
 * Lets the user bind a phone number by SMS code and returns RESULT_OK to the caller once the
 * server accepts the code. A TextWatcher on both input fields keeps the captcha button and the
 * next button enabled only for usable input. Tapping the captcha view asks the server to send a
 * code and, on success, records that number in mVerifyPhoneNO and starts the countdown. The next
 * button first checks that a code was sent for the number now typed, then submits number and code.
 * On success the code is saved through SettingUtil and the screen finishes with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class BindPhoneActivity extends XLBaseActivity {

    EditText mEditTextPhone;
    EditText mEditTextCode;
    TextView mTextViewError;
    CaptchaView mCaptchaView;
    View mNextBtn;

    /**
     * Number the last successful code request was sent for; empty until a send succeeds, so
     * submitting is refused until then.
     */
    private String mVerifyPhoneNO;

    /**
     * Started for a result; the caller gets RESULT_OK only after a successful bind.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEditTextPhone = bindView(R.id.tv_bindphone_phone);
        mEditTextCode = bindView(R.id.et_bindphone_email);
        mTextViewError = bindView(R.id.tv_bindphone_error);
        mCaptchaView = bindViewWithClick(R.id.cv_bindphone_code);
        mNextBtn = bindViewWithClick(R.id.tv_bindphone_nextstep);

        // One watcher serves both fields and always re-reads both texts, so editing either field
        // re-evaluates both buttons.
        TextWatcher _TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = mEditTextPhone.getText().toString();
                String code = mEditTextCode.getText().toString();
                boolean phoneNumberIsValid = PhoneUtil.isMobileNumNonStrict(phoneNum);

                // 计时中 启动启动按钮，不启用；不计时中，按输入改变
                if (!mCaptchaView.isCountDown()) {
                    // While counting down, the captcha button keeps the state the countdown gave
                    // it, so typing cannot re-enable it early.
                    mCaptchaView.setEnabled(phoneNumberIsValid);
                }
                // A valid number with an empty code leaves next disabled; the code's content is
                // not checked here.
                boolean nextBtnIsEnable = phoneNumberIsValid && !TextUtils.isEmpty(code);
                mNextBtn.setEnabled(nextBtnIsEnable);
            }
        };

        mEditTextCode.addTextChangedListener(_TextWatcher);
        mEditTextPhone.addTextChangedListener(_TextWatcher);
    }

    /**
     * Checks only that the code belongs to the current number. Example: a code is sent for number
     * A, the field is changed to B, next is pressed, and the user is told to request a new code.
     */
    private boolean verifyUserInput() {

        String phoneNum = mEditTextPhone.getText().toString();

        if (TextUtils.isEmpty(mVerifyPhoneNO)) {
            toastAndFocus(mCaptchaView, "请点击获取验证码");
            return false;
        }

        if (!TextUtils.equals(mVerifyPhoneNO, phoneNum)) {
            toastAndFocus(mCaptchaView, "手机号已变更，请重新获取验证码");
            return false;
        }

        return true;

    }

    private void toastAndFocus(View focusView, String message) {
        ToastUtil.toastBottom(this, message);
        focusView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.cv_bindphone_code) {
            // Sends the number as currently typed; mVerifyPhoneNO is updated only if the send
            // succeeds.
            sendMobileNumberBindPhone(mEditTextPhone.getText().toString());
        } else if (id == R.id.tv_bindphone_nextstep) {
            if (verifyUserInput()) {
                verificationCodeBindPhone(mEditTextPhone.getText().toString(), mEditTextCode.getText().toString());
            }
        }
    }

    private void sendMobileNumberBindPhone(final String mobile) {

        displayLoadingDlg("发送中");

        Api.ready.getBindMobileCode(mobile).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Set only after the server accepts the send, so a failed request leaves the
                // previously verified number in place.
                mVerifyPhoneNO = mobile;
                dismissLoadingDlg();
                showToast("发送绑定手机验证码成功");
                mCaptchaView.startCountDown();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }

    private void verificationCodeBindPhone(String phone, final String mobileCode) {
        displayLoadingDlg("验证中......");

        Api.ready.bindMobileSuccessByVerification(phone, mobileCode).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

                dismissLoadingDlg();
                // The accepted code is kept in settings before the screen closes.
                SettingUtil.setPhoneVerifyCode(mobileCode);
                showToast("绑定手机成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {

                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Errors mentioning the code show the inline error label; other messages are
                    // toasted and the label is hidden. An empty message leaves the label as it
                    // was.
                    if (errorMsg.contains("验证码")) {
                        mTextViewError.setVisibility(View.VISIBLE);
                    } else {
                        showToast(errorMsg);
                        mTextViewError.setVisibility(View.GONE);
                    }
                }
                // Runs on every failure, whatever the message.
                mEditTextCode.setBackgroundResource(R.drawable.bottom_red_selector);
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Stops the captcha countdown before the activity is torn down.
        mCaptchaView.stop();
        super.onDestroy();
    }
}
