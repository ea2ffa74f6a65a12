/*
 * Collects an email address, checks its format locally and asks the server to send a binding email
 * to it. The caller passes a prefilled address and an enable flag; initParams reads both, and
 * initViews uses the flag to hide or show the unverified notice and fills the input. Tapping next
 * trims the input and rejects empty or malformed text with a toast. Otherwise it calls sendEmail,
 * whose success callback saves the address under "bindemail" and opens BindEmailActivateActivity.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class BindEmailActivity extends XLBaseActivity {
    private ClearEditText bind_email;
    private TextView email_no_verified;
    private String email_address;
    /**
     * When true the unverified notice is hidden; it defaults to false, so a missing extra shows
     * the notice.
     */
    private boolean enable = false;

    /**
     * The extra keys must match those read in initParams; enable decides whether the unverified
     * notice appears.
     */
    public static void show(Activity activity, int requestCode, String email_address, boolean enable) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        intent.putExtra("enable", enable);
        show(activity, requestCode, intent, BindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email);
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
        enable = getIntent().getBooleanExtra("enable", false);
    }

    @Override
    protected void initViews() {
        email_no_verified = (TextView) bindView(R.id.email_no_verified);
        ImageButton leftbutton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定邮箱");
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // enable true gives GONE and false gives VISIBLE, so an address that is not yet verified
        // is flagged on screen.
        email_no_verified.setVisibility(enable ? View.GONE : View.VISIBLE);
        bind_email.setText(email_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                // Back reports RESULT_CANCELED to the activity that called show.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.email_next:
                if (UIUtils.isTextViewEmpty(bind_email)) {
                    showToast("请输入邮箱地址");
                } else {
                    String address = bind_email.getText().toString().trim();
                    if (!isEmail(address)) {
                        showToast("请输入正确的邮箱格式");
                    } else if (isEmail(address)) {
                        sendEmail(address);
                    }
                }
                break;
        }
    }

    /**
     * 发送邮件请求
     */
    private void sendEmail(final String bind_email) {
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(bind_email)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("发送邮件成功");
                        // Saved only inside the success callback, so a failed send leaves the
                        // stored value unchanged.
                        SettingUtil.setSpAsString("bindemail", bind_email);
                        // The activation screen gets the address that was sent and starts its own
                        // 60-second resend cooldown.
                        BindEmailActivateActivity.show(BindEmailActivity.this, 0, bind_email);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                showToast(errorMsg);
                            } else {
                                showToast("发送邮件失败");
                            }

                    }
                });

    }

    private boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingUtil.getSpAsString("noVerifiedEmail", "");
        // Sets the notice text each time the screen resumes; it is only seen when enable was
        // false.
        email_no_verified.setText("邮箱未验证");
    }
}
