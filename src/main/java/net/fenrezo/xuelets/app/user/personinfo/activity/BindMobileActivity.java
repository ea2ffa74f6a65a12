/*
 * Binds a phone number in two steps. First the user requests an SMS code for an 11-character
 * number, which starts a 60-second lock on the send button once the server accepts. Then a
 * 6-character code is submitted to Api.ready.bindMobileSuccessByVerification. On success it sets
 * KEY_VERIFIED_MOBILE to true in XLInfoSyncManager and returns RESULT_FIRST_USER. When opened
 * through start with an existing number, the right title text offers unbinding, which sets the
 * flag to false and returns the same result code.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/*
*绑定手机
* */
public class BindMobileActivity extends XLBaseActivity {
    /**
     * Intent key for the currently bound number; only start fills it.
     */
    public static final String PARAM_MOBILE = "PARAM_MOBILE";

    /**
     * Null when the screen is opened through show, which passes an empty intent.
     */
    private String mMobile;
    private TimeCount timeCount;

    private ClearEditText mobile_phone_number;

    private ClearEditText mobile_code;

    private Button mobile_send_code_btn;

    private Button mobile_submit;

    public static void show(Activity activity, int request) {
        show(activity, request, new Intent(), BindMobileActivity.class);
    }

    /**
     * Launches directly with startActivityForResult and carries the bound number, which enables
     * the unbind option.
     */
    public static void start(Activity activity, String mobilePhoneNum, int request) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra(PARAM_MOBILE, mobilePhoneNum);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.user_activity_bind_mobile);

        // The timer is created here but started only after a code is sent successfully.
        timeCount = new TimeCount(60000, 1000);

    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        mMobile = getIntent().getStringExtra(PARAM_MOBILE);
    }

    @Override
    protected void initViews() {
        // Without a bound number there is nothing to unbind, so the right title action is hidden.
        if (TextUtils.isEmpty(mMobile)) {
            findViewById(R.id.title_right_text).setVisibility(View.GONE);
        }

        mobile_phone_number = (ClearEditText) bindView(R.id.mobile_phone_number);
        mobile_code = (ClearEditText) bindView(R.id.mobile_code);
        mobile_send_code_btn = (Button) bindView(R.id.mobile_send_code_btn);
        mobile_send_code_btn = (Button) bindViewWithClick(R.id.mobile_send_code_btn);
        mobile_submit = (Button) bindView(R.id.mobile_submit);
        mobile_submit = (Button) bindViewWithClick(R.id.mobile_submit);
        mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled in the dark colour only at exactly 6 characters; any other
                // length disables it and shows the pale colour.
                if (s.toString().length() == 6) {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                    mobile_submit.setEnabled(true);
                } else {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                    mobile_submit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (vId == R.id.mobile_send_code_btn) {
            // Counts raw, untrimmed characters: 0 prompts for a number, 11 sends, and anything
            // else, such as 10, asks for 11 digits.
            int length = mobile_phone_number.getText().toString().length();
            if (length == 0) {
                showToast("请输入手机号");
            } else if (length == 11) {
                mobileNumber();
            } else {
                showToast("请输入11位");
            }
        } else if (vId == R.id.mobile_submit) {
            // Submit rejects an empty number or one shorter than 11 characters, then an empty
            // code, before calling the server.
            if (UIUtils.isTextViewEmpty(mobile_phone_number) || mobile_phone_number.getText().toString().length() < 11) {
                showToast("请先输入11位手机号");
            } else if (UIUtils.isTextViewEmpty(mobile_code)) {
                showToast("请输入验证码");
            } else {
                verificationCode(mobile_phone_number.getText().toString(), mobile_code.getText().toString());
            }
        } else if (vId == R.id.title_right_text) {
            // The confirmation popup is anchored on the phone field; declining returns before any
            // request is made.
            new XLAlertPopup
                    .Builder(this, mobile_phone_number)
                    .setContent("确定解除手机绑定吗？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dialogView, boolean confirm) {
                            if (!confirm) {
                                return;
                            }
                            displayLoadingDlg();
                            // Unbinds the number passed in PARAM_MOBILE, with an empty string as
                            // the second argument.
                            Api.ready.userUnBindEmailOrMobile(mMobile, "")
                                    .requestV2(new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToastGreen("解除绑定成功");
                                            XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", false);
                                            // Unbinding returns the same result code as binding;
                                            // the caller sees the new state through
                                            // KEY_VERIFIED_MOBILE.
                                            setResult(RESULT_FIRST_USER);
                                            finish();
                                        }

                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToast(errorCode, "网络错误，请重试");
                                        }
                                    });
                        }
                    }).build().show();
        }
    }

    private void mobileNumber() {
        sendMobileNumber(mobile_phone_number.getText().toString());
    }

    /**
     * The loading dialog is closed in both callbacks, and the countdown starts only after the
     * server accepts.
     */
    private void sendMobileNumber(String MobileNumber) {

        displayLoadingDlg("发送中");

        Api.ready.getBindMobileCode(MobileNumber)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        timeCount.start();
                        showToast("发送绑定手机验证码成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Shows the server's message when present, otherwise a generic failure
                        // text.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("获取验证码失败");
                        }
                    }
                });
    }

    /**
     * Sends the number and code exactly as typed, without trimming.
     */
    private void verificationCode(String phoneNumber, String text) {

        displayLoadingDlg("验证中......");

        Api.ready.bindMobileSuccessByVerification(phoneNumber, text)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("绑定手机成功");
                        // The verified flag is stored before finishing, so the caller can read it
                        // when handling the result.
                        XLInfoSyncManager.getInstance().setInfo("KEY_VERIFIED_MOBILE", true);
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "绑定失败");
                    }
                });
    }

    /**
     * Drives the enclosing activity's send-code button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            mobile_send_code_btn.setText("获取验证码");
            mobile_send_code_btn.setBackgroundResource(R.color.recodes);
            // When the countdown ends, the label and colour are restored and the button accepts
            // taps again.
            mobile_send_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-disables the button, so a second code cannot be requested during the
            // 60 s.
            mobile_send_code_btn.setClickable(false);
            mobile_send_code_btn.setBackgroundResource(R.color.color_send_btn_middle);
            mobile_send_code_btn.setText((millisUntilFinished + 1000) / 1000 + "秒");
            // Shows whole seconds by integer division; for example, 42500 ms left shows "42秒".
            mobile_send_code_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
