/*
 * Shows the address a binding email was just sent to and runs a 60-second cooldown on the resend
 * button. The caller passes the address through show as an intent extra, and initParams reads it
 * back. onCreate starts the TimeCount at once, so the first resend waits a full minute. Tapping
 * resend calls the bind-email API again and restarts the timer on success. onDestroy cancels the
 * timer so ticks stop touching the views once the screen is gone.
 */
package net.fenrezo.xuelejz.info.activity;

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

public class BindEmailActivateActivity extends XLBaseActivity {
    private TimeCount timeCount;
    private String bind_email;
    private TextView email_link;
    private Button email_resends;

    /**
     * Stores the address under the "bind_email" extra, the same key initParams reads back;
     * requestCode is forwarded to the base class show.
     */
    public static void show(Activity activity, int requestCode, String bind_email) {
        Intent intent = new Intent();
        intent.putExtra("bind_email", bind_email);
        show(activity, requestCode, intent, BindEmailActivateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email_activate);
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        // email_link and bind_email must already be set by initViews and initParams at this point;
        // a null email_link would make this call throw.
        email_link.setText(bind_email);
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            // Stops pending ticks so onTick and onFinish no longer update the button after the
            // activity is destroyed.
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        bind_email = getIntent().getStringExtra("bind_email");
    }

    @Override
    protected void initViews() {
        ImageButton leftbutton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定邮箱");
        email_link = (TextView) bindView(R.id.email_link);
        email_link = (TextView) bindViewWithClick(R.id.email_link);
        email_resends = (Button) bindView(R.id.email_resends);
        email_resends = (Button) bindViewWithClick(R.id.email_resends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.email_resends:
                emailPullSend();
                break;
        }
    }

    private void emailPullSend() {
        sendEmailSend(bind_email);
    }


    /**
     * Drives the resend button. While counting it is unclickable and shows the remaining whole
     * seconds, and at the end it becomes clickable again with the resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            email_resends.setText("再次发送");
            email_resends.setBackgroundResource(R.color.recodes);
            email_resends.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            email_resends.setClickable(false);
            email_resends.setBackgroundResource(R.color.schoolinformview);
            email_resends.setText((millisUntilFinished+1000) / 1000 + "秒");
            // Integer division truncates, so with 59,400 ms left the button reads 59秒; this text
            // replaces the one set on the previous line.
            email_resends.setText(millisUntilFinished / 1000 + "秒");

        }
    }

    /**
     * 发送邮件请求
     */
    private void sendEmailSend(String bind_email) {
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(bind_email)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            showToast("发送邮件成功,请查收");
                            // While a countdown runs, onTick keeps the button unclickable, so this
                            // normally runs after onFinish and begins a fresh 60-second cooldown.
                            timeCount.start();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            // Prefers the server's message; a null or empty errorMsg falls back to
                            // the generic failure toast.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showToast(errorMsg);
                            } else {
                                showToast("发送邮件失败,请重试。。");
                            }
                    }
                });
    }
}
