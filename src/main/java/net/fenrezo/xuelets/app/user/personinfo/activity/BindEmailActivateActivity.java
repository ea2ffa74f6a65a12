/*
 * Shows the address an activation mail was sent to and lets the user resend it through
 * Api.ready.bindEmail. A 60-second CountDownTimer, started on open and again after each successful
 * send, keeps the resend button unclickable until it finishes. The address arrives as the
 * "bind_email" extra packed by show.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/*
* 邮箱激活
* **/
public class BindEmailActivateActivity extends XLBaseActivity {


    private TimeCount timeCount;

    private TextView email_link;
    private Button email_resends;
    private String bind_email;

    /**
     * The address goes under the "bind_email" key, which initParams reads back.
     */
    public static void show(Activity activity, int request, String bind_email) {
        Intent intent = new Intent();
        intent.putExtra("bind_email", bind_email);

        show(activity, request, intent, BindEmailActivateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email_activate);
        setStatusBarColor();

        // The countdown starts as soon as the screen opens, so resending is blocked for the first
        // 60 s, ticking every 1000 ms.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();

        // Depends on email_link and bind_email being set by initViews and initParams before this
        // point.
        email_link.setText(bind_email);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick and finish callbacks from touching the button after the activity
        // is gone.
        if (timeCount != null) {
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
        email_link = (TextView) bindView(R.id.email_link);
        // bindViewWithClick also routes this view's clicks to onClick.
        email_link = (TextView) bindViewWithClick(R.id.email_link);
        email_resends = (Button) bindView(R.id.email_resends);
        email_resends = (Button) bindViewWithClick(R.id.email_resends);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.email_resends) {
            emailPullSend();
        } else if (vId == R.id.email_link) {
        }
    }

    private void emailPullSend() {
        sendEmailSend(bind_email);
    }

    /**
     * The loading dialog is dismissed in both callbacks. Only a successful send restarts the
     * countdown.
     */
    private void sendEmailSend(String sendEmailSend) {

        displayLoadingDlg("发送中...");

        Api.ready.bindEmail(sendEmailSend)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("发送邮件成功,请查收");
                        timeCount.start();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Shows the server's message when there is one, otherwise the generic
                        // failure text.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast("发送邮件失败,请重试。。");
                        }
                    }
                });
    }

    /**
     * Drives the enclosing activity's email_resends button on the main thread.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            email_resends.setText("再次发送");
            // When the countdown ends, the button becomes clickable again with its "send again"
            // label and colour.
            email_resends.setBackgroundResource(R.color.recodes);
            email_resends.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-disables the button, so it cannot be pressed mid-countdown.
            email_resends.setClickable(false);
            email_resends.setBackgroundResource(R.color.schoolinformview);
            email_resends.setText((millisUntilFinished + 1000) / 1000 + "秒");
            // Integer division gives whole seconds, so 42500 ms left is shown as "42秒".
            email_resends.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
