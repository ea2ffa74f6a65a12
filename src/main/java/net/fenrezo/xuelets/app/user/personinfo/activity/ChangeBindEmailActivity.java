/*
 * Collects a new email address, checks it against a format pattern, and asks the server to send a
 * binding mail to it. The confirm button drives onClick, which stops empty or malformed input with
 * a toast. Valid input goes to sendEmail, which shows a loading dialog and issues the request. Its
 * callback closes the dialog and, on success, opens the activation screen with the same address.
 * The back image returns RESULT_CANCELED and closes.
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
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class ChangeBindEmailActivity extends XLBaseActivity {

    /**
     * Input for the new address; bound in initViews and read again on each confirm click.
     */
    private ClearEditText bind_email;

    public static void show(final Activity activity, final int requestCode) {
        show(activity, requestCode, new Intent(), ChangeBindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        TextView email_no_verified = bindView(R.id.email_no_verified);
        TextView bind_email_title = bindView(R.id.title_text);
        bind_email_title.setText("更换邮箱");
        bind_email = bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // The not-verified notice from the shared layout is hidden on this screen.
        email_no_verified.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.email_next) {
            if (UIUtils.isTextViewEmpty(bind_email)) {
                ToastUtil.xToast("请输入邮箱地址");
            } else {
                // Trimmed so surrounding spaces do not fail the pattern
                // check.
                String bindEmail = bind_email.getText().toString().trim();
                if (!isEmail(bindEmail)) {
                    ToastUtil.xToast("请输入正确的邮箱格式");
                } else {
                    if (isEmail(bindEmail)) {
                        sendEmail(bindEmail);
                    }
                }
            }
        }
    }

    private void sendEmail(final String emailName) {
        displayLoadingDlg("发送中...");
        // On success the activation screen is opened with the sent address, so the user
        // can confirm it there.
        Api.ready.bindEmail(emailName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                BindEmailActivateActivity.show(ChangeBindEmailActivity.this, 0, emailName);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The loading dialog is closed on both outcomes; a non-empty server message is
                // shown in preference to the generic failure text.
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
}
