/*
 * Collects an email address, checks its format with a regex, and asks the server to send a bind
 * mail. On success it saves the address under "bindemail" in SettingUtil and opens
 * BindEmailActivateActivity, while this screen stays open. The field is prefilled from the
 * "email_address" extra, and the "enable" extra hides the unverified notice.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/*
 * 绑定邮箱
* **/
public class BindEmailActivity extends XLBaseActivity {

    private String email_address;
    /**
     * True when the caller passes enable; it hides the "email unverified" label.
     */
    private boolean enable = false;

    private TextView email_no_verified;
    private ClearEditText bind_email;

    /**
     * Both values travel as extras and are read back in initParams.
     */
    public static void show(Activity activity, int request, String email_address, boolean enable) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        intent.putExtra("enable", enable);
        show(activity, request, intent, BindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
        enable = getIntent().getBooleanExtra("enable", false);
    }

    @Override
    protected void initViews() {
        email_no_verified = (TextView) bindView(R.id.email_no_verified);
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // The notice is shown only when enable is false.
        email_no_verified.setVisibility(enable ? View.GONE : View.VISIBLE);
        bind_email.setText(email_address);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            // Leaving with the back button reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        } else if (vId == R.id.email_next) {
            // Emptiness is checked on the raw field first; the format check then runs on the
            // trimmed text.
            if (UIUtils.isTextViewEmpty(bind_email)) {
                showToast("请输入邮箱地址");
            } else {
                String ki = bind_email.getText().toString().trim();
                if (!isEmail(ki)) {
                    showToast("请输入正确的邮箱格式");
                } else if (isEmail(ki)) {
                    sendEmail(ki);
                }
            }
        }
    }

    /**
     * The address is saved to settings only after the server accepts it, and request code 0 is
     * used for the activation screen.
     */
    private void sendEmail(final String sendEmail) {

        displayLoadingDlg("发送中...");

        Api.ready.bindEmail(sendEmail)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("发送邮件成功");
                        SettingUtil.setSpAsString("bindemail", sendEmail);
                        BindEmailActivateActivity.show(BindEmailActivity.this, 0, sendEmail);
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

    private boolean isEmail(String email) {
        boolean flag = false;
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}" +
                "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\" +
                ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        flag = matcher.matches();
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();

        SettingUtil.getSpAsString("noVerifiedEmail", "");
        // The label text is reset on every resume; its visibility was already fixed in initViews.
        email_no_verified.setText("邮箱未验证");

    }
}
