/*
 * Shows the page confirming a password-reset email for the address passed in the intent extra
 * "email_address", with a 60-second countdown on the resend button. The countdown starts when the
 * page is created and again each time resend is tapped, and that tap also calls the reset API.
 * While the countdown runs, the button is not clickable and shows the seconds left. The title
 * bar's left button closes the page, and another link calls joinQQgroup.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class SendEmailActivity extends XLBaseActivity {

    private String activityName = "SendEmailActivity";
    private TextView email_link;
    private Button forgot_email_send;
    private String email_address;
    private TimeCount timecount;

    /**
     * Puts the address into an intent and opens this page through the base class's show helper
     * with the caller's request code.
     */
    public static void show(Activity activity, int requestCode, String email) {
        Intent data = new Intent();
        data.putExtra("email_address", email);
        show(activity, requestCode, data, SendEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_send_email);
        // The timer runs 60000 ms in total with a tick every 1000 ms. It is created once here so
        // the click handler and onDestroy both work with the same timer.
        timecount = new TimeCount(60000, 1000);
        email_link.setText(email_address);
        timecount.start();
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        email_address=getIntent().getStringExtra("email_address");
    }

    @Override
    protected void initViews() {
        email_link = bindViewWithClick(R.id.email_link);
        forgot_email_send = bindViewWithClick(R.id.forgot_email_send);
        ImageButton mHomeBtn = bindViewWithClick(R.id.title_left_button);
        mHomeBtn.setVisibility(View.VISIBLE);
        mHomeBtn.setImageResource(R.mipmap.arrow_white_left);
        TextView mTitle = bindView(R.id.title_text);
        mTitle.setText("邮箱重置密码");
        mTitle.setVisibility(View.VISIBLE);
        bindViewWithClick(R.id.qqlink);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                SendEmailActivity.this.finish();
                break;
            case R.id.forgot_email_send:
                // The request is sent and the countdown restarted straight away, without waiting
                // for the reply, so the button is locked again from the first tick.
                ResetPasswordByEmail(email_address);
                timecount.start();

                break;
            case R.id.qqlink:
                joinQQgroup();
                break;
        }
    }


    /**
     * Shows a loading dialog that both callbacks dismiss. On failure the server's message is
     * shown, or a default text when that message is null or empty.
     */
    protected void ResetPasswordByEmail(String email) {
        displayLoadingDlg("将进行重置......");

        Api.ready.resetPasswordByEmail(email).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("邮箱发送成功");
            }

            @Override
            public void onReqFailed(String message) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                } else {
                    showToast("邮箱发送失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the timer so its callbacks stop changing the button after the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (timecount != null) {
            timecount.cancel();
        }
        super.onDestroy();
    }

    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            forgot_email_send.setText("再次发送");
            forgot_email_send.setBackgroundResource(R.color.resend);
            forgot_email_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick locks the button and sets its waiting colour, so a restarted countdown
            // undoes what onFinish set.
            forgot_email_send.setClickable(false);
            forgot_email_send.setBackgroundResource(R.color.send_btn_after_color);
            forgot_email_send.setText((millisUntilFinished + 1000) / 1000 + "秒");
            // The text left on the button is the whole seconds remaining by integer division; for
            // example, 59500 ms left gives 59秒.
            forgot_email_send.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
