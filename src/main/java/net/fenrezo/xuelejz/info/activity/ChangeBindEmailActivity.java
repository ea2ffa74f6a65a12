/*
 * Lets the user enter a new email address and asks the server to send a binding email to it. It
 * reuses the bind-email layout with the title "更换邮箱" and the unverified notice hidden. No extras
 * are read and initViews does not prefill the input. Tapping next trims the input, rejects empty
 * or malformed text with a toast, and otherwise calls sendEmail; on success it opens
 * BindEmailActivateActivity with the address.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class ChangeBindEmailActivity extends XLBaseActivity {
    private ClearEditText bind_email;

    /**
     * Starts with an empty Intent, since initParams reads nothing back.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ChangeBindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_email);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        TextView email_no_verified = (TextView) bindView(R.id.email_no_verified);
        ImageButton leftbutton = (ImageButton) bindViewWithClick(R.id.title_left_button);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setImageResource(R.mipmap.arrow_white_left);
        TextView title = (TextView) bindView(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText("更换邮箱");
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // The layout is shared with BindEmailActivity, where this notice can appear; on this
        // screen it is always hidden.
        email_no_verified.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.email_next:
                if (UIUtils.isTextViewEmpty(bind_email)) {
                    // Shows toasts directly through Toast.makeText with LENGTH_SHORT, while the
                    // request callbacks below use the base showToast.
                    Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Trimmed so an address typed with surrounding spaces still passes the pattern
                    // check.
                    String address = bind_email.getText().toString().trim();
                    if (!isEmail(address)) {
                        Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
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
        // Same bind-email API as the first binding flow; only the follow-up after success differs.
        Api.ready.bindEmail(bind_email)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            showToast("发送邮件成功");
                            // Opens the activation screen with the address that was sent. Unlike
                            // BindEmailActivity, nothing is saved to settings here.
                            BindEmailActivateActivity.show(ChangeBindEmailActivity.this, 0, bind_email);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            // Prefers the server's message; a null or empty errorMsg falls back to
                            // the generic failure toast.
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
