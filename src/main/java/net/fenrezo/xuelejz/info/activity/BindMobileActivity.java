/*
 * Binds a mobile number in two steps: request a verification code for an 11-character number, then
 * submit the number together with the code. The TimeCount built in onCreate starts only after a
 * code request succeeds and locks the send button for 60 seconds. A text watcher enables submit
 * only while the code field holds exactly 6 characters. A successful verification sets
 * RESULT_FIRST_USER, cancels the timer and closes the screen; back sets RESULT_CANCELED.
 */
package net.fenrezo.xuelejz.info.activity;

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
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class BindMobileActivity extends XLBaseActivity {

    private ClearEditText mobile_phone_number, mobile_code;
    private Button mobile_send_code_btn;
    private Button mobile_submit;
    /**
     * Created in onCreate but not started there, unlike on the email activation screen; the first
     * start comes from a successful code request.
     */
    private TimeCount timeCount;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), BindMobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_mobile);
        // 60,000 ms in total with 1,000 ms ticks, so about 60 onTick calls, each showing the
        // remaining seconds.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ImageButton leftbutton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定手机");
        mobile_phone_number = (ClearEditText) bindView(R.id.mobile_phone_number);
        mobile_code = (ClearEditText) bindView(R.id.mobile_code);
        mobile_send_code_btn = (Button) bindView(R.id.mobile_send_code_btn);
        mobile_send_code_btn = (Button) bindViewWithClick(R.id.mobile_send_code_btn);
        mobile_submit = (Button) bindView(R.id.mobile_submit);
        mobile_submit = (Button) bindViewWithClick(R.id.mobile_submit);
        // Keeps submit usable only for a 6-character code. Typing "12345" leaves it disabled, the
        // sixth character enables it and switches its color, and deleting one character disables
        // it again.
        mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
        switch (v.getId()) {
            case R.id.title_left_button:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.mobile_send_code_btn:
                // Three outcomes: an empty field shows a prompt, exactly 11 characters requests a
                // code, and any other length, such as 10, asks for 11 digits.
                if (mobile_phone_number.getText().toString().length() == 0) {
                    showToast("请输入手机号");
                } else if (mobile_phone_number.getText().toString().length() == 11) {
                    mobileNumber();
                } else {
                    showToast("请输入11位");
                }
                break;
            case R.id.mobile_submit:
                // The number is read from the field again rather than taken from the code request,
                // so it is checked again before verification.
                if (UIUtils.isTextViewEmpty(mobile_phone_number) || mobile_phone_number.getText().toString().length() < 11) {
                    showToast("请先输入11位手机号");
                } else if (UIUtils.isTextViewEmpty(mobile_code)) {
                    showToast("请输入验证码");
                } else {
                    verificationCode(mobile_phone_number.getText().toString(), mobile_code.getText().toString());
                }
                break;
        }
    }

    private void mobileNumber() {
        sendMobileNumber(mobile_phone_number.getText().toString());
    }

    private void sendMobileNumber(String mobile_phone_number) {
        displayLoadingDlg("发送中");
        Api.ready.getBindMobileCode(mobile_phone_number)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            // Started only after the server accepted the request, so a failed
                            // request leaves the send button free to tap again.
                            timeCount.start();
                            showToast("发送绑定手机验证码成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showToast(errorMsg);
                            } else {
                                // Falls back to a generic message when the server gives none.
                                showToast("获取验证码失败");
                            }
                    }
                });
    }

    /**
     * 验证码验证
     */
    private void verificationCode(final String mobile_phone_number, String mobile_code) {
        displayLoadingDlg("验证中......");
        Api.ready.bindMobileSuccessByVerification(mobile_phone_number, mobile_code)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            showToast("绑定手机成功");
                            // RESULT_FIRST_USER lets the caller tell a completed binding apart
                            // from the RESULT_CANCELED set by back.
                            setResult(RESULT_FIRST_USER);
                            // Cancelled before finish so no later tick or onFinish updates the
                            // button of a closed screen.
                            timeCount.cancel();
                            finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showToast(errorMsg);
                            } else {
                                // Without a server message, a failure is reported as a wrong code.
                                showToast("验证码不正确");
                            }
                    }
                });
    }

    /**
     * The same countdown behavior as on the email activation screen, applied to the send-code
     * button and reset to the code-request label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mobile_send_code_btn.setText("获取验证码");
            mobile_send_code_btn.setBackgroundResource(R.color.recodes);
            mobile_send_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mobile_send_code_btn.setClickable(false);
            mobile_send_code_btn.setBackgroundResource(R.color.color_send_btn_middle);
            mobile_send_code_btn.setText((millisUntilFinished+1000) / 1000 + "秒");
            // With 59,400 ms left this shows 59秒; it replaces the text set on the previous line.
            mobile_send_code_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
