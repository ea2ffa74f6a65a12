/*
 * Runs phone verification. The user enters a mobile number and requests an SMS code. The code is
 * then checked, and on success MobileSubmitActivity opens. A 60-second TimeCount keeps the
 * get-code button unclickable after each successful send; it is created in onCreate and cancelled
 * in onDestroy. The next button is enabled only while the code field holds exactly six characters.
 * When MobileSubmitActivity returns to request code 8 with a positive result, this screen sets
 * result 1 for its caller and closes.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelejz.common.util.Api;

public class MobileActivity extends XLBaseActivity {

    private Button getCode;
    private Button nextBtn;
    private ClearEditText forgot_mobile_phone_number;
    private ClearEditText forgot_mobile_code;

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(activity, requestCode, intent, MobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile);
        // 60000 ms in total with a tick every 1000 ms gives the 60-second countdown shown on the
        // get-code button.
        timecount = new TimeCount(60000, 1000);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // Views bound with a click handler send taps to onClick. The code field is bound without
        // one and is only watched for text changes.
        getCode = (Button) bindViewWithClick(R.id.forgot_mobile_get_code);
        nextBtn = (Button) bindView(R.id.forgot_mobile_next);
        nextBtn = (Button) bindViewWithClick(R.id.forgot_mobile_next);
        forgot_mobile_phone_number = (ClearEditText) bindView(R.id.forgot_mobile_phone_number);
        // The phone input type selects a numeric keyboard but does not limit length; onClick
        // checks the length.
        forgot_mobile_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
        forgot_mobile_code = (ClearEditText) bindView(R.id.forgot_mobile_code);
        bindViewWithClick(R.id.qqlink);
        forgot_mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables next, and five or seven disable it again. The
                // background colour changes along with the enabled state.
                if (s.toString().length() == 6) {
                    nextBtn.setBackgroundColor(Color.parseColor("#fc7c26"));
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setBackgroundColor(Color.parseColor("#fbba8e"));
                    nextBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.qqlink:
                joinQQgroup();
                break;
            case R.id.forgot_mobile_get_code:
                // Only input of exactly 11 characters sends a request. For example, 10 digits gets
                // the enter-a-correct-number toast, and an empty field gets the enter-a-number
                // toast.
                if (forgot_mobile_phone_number.getText().toString().length() == 0) {
                    showToast("请输入手机号");
                } else if (forgot_mobile_phone_number.getText().toString().length() == 11) {
                    startBtn();
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
            case R.id.forgot_mobile_next:
                // This check asks for at least 11 characters, not exactly 11. The code field is
                // checked only by the six-character gate on the button.
                if (!UIUtils.isTextViewEmpty(forgot_mobile_phone_number) && forgot_mobile_phone_number.getText().toString().length() >= 11) {
                    verificationCode(forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
                } else {
                    showToast("请先输入11位手机号");
                }
                break;
        }
    }

    private void startBtn() {
        String phoneNum = forgot_mobile_phone_number.getText().toString();
        startBtnCorrent(phoneNum);
    }

    private void startBtnCorrent(String phoneNum) {
        displayLoadingDlg("获取中......");
        Api.ready.getMobileVerificationCode(phoneNum)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // The countdown starts only after the server accepts the send, so after a
                        // failed request the button stays usable.
                        timecount.start();
                        showToast("验证码获取成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // The server's error text is shown when present. A null or empty message
                        // falls back to a generic failure toast.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("验证码获取失败");
                        }

                    }
                });
    }

    private void verificationCode(String phone, String mobileCode) {
        displayLoadingDlg("验证中......");
        Api.ready.checkMobileVerificationCode(phone, mobileCode)
                .request(new ReqCallBack<RE_CheckMobileVerificationCode>() {
                    @Override
                    public void onReqSuccess(RE_CheckMobileVerificationCode re_checkMobileVerificationCode) {
                        dismissLoadingDlg();

                        // Passes the number and code from the fields, with request code 8, which
                        // onActivityResult matches.
                        MobileSubmitActivity.show(MobileActivity.this, 8, forgot_mobile_phone_number.getText().toString(), forgot_mobile_code.getText().toString());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // errorMsg is not used, so any failure, network errors included, shows the
                        // wrong-code toast.
                        showToast("验证码不正确");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive result closes this screen. Activity.RESULT_OK (-1) and RESULT_CANCELED
        // (0) both leave it open.
        if (requestCode == 8 && resultCode > 0) {
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button once the activity is being
        // destroyed.
        if (timecount != null) {
            timecount.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so its callbacks can reach getCode.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCode.setText("重新获取");
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable and shows whole seconds left; for example,
            // 42500 ms remaining ends up as 42. onFinish makes it clickable again.
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + 1 + "秒");
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Assigned in onCreate, and null only before that, which onDestroy checks for.
     */
    private TimeCount timecount;
}
