/*
 * Changes the account password after checking three inputs locally. A watcher on the repeat field
 * enables the save button and darkens it only when the repeat is as long as the new password.
 * onClick then checks each field for emptiness, the new password's rules, and exact equality
 * before sending the current and new passwords. On success the locally stored login password is
 * replaced and the screen closes. Failures show the server's message or a generic one.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PassWordEffectiveCheckView;
import net.fenrezo.xuelets.app.user.util.Api;

public class InformationSafeChangePasswordActivity extends XLBaseActivity {
    private static final int RESULT_CODE = 0;
    private ClearEditText current_password;

    private ClearEditText new_password;

    private ClearEditText new_repassword;
    private Button save_password;
    private PassWordEffectiveCheckView mPwdTipsView;

    public static void show(final Activity activity, final int requestCode) {
        show(activity, requestCode, new Intent(), InformationSafeChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_person_information_safe_change_pword);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        current_password = bindView(R.id.current_password);
        new_password = bindView(R.id.new_password);
        new_repassword = bindView(R.id.new_repassword);
        save_password = bindView(R.id.save_password);
        save_password = bindViewWithClick(R.id.save_password);
        new_repassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only lengths are compared, so "abc1" against "abcd" enables the button; exact
                // equality is checked on click. The watcher is on the repeat field only, so
                // editing the new password afterwards leaves the button state unchanged until the
                // repeat changes.
                if (s.toString().length() == new_password.getText().length()) {
                    save_password.setBackgroundColor(Color.parseColor("#fc7c26"));
                    save_password.setEnabled(true);
                } else {
                    save_password.setBackgroundColor(Color.parseColor("#fbba8e"));
                    save_password.setEnabled(false);
                }
            }
        });
        // Ties the tips view to the new-password field; its error tips are shown when the rule
        // check on save fails.
        mPwdTipsView = bindView(R.id.pwd_check_tips);
        mPwdTipsView.setRefEditText(new_password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_password) {
            // Checks run in this order, so only the first failing one is reported.
            if (UIUtils.isTextViewEmpty(current_password)) {
                showToast("请输入当前密码");
            } else if (UIUtils.isTextViewEmpty(new_password)) {
                showToast("请输入新的密码");
            } else if (UIUtils.isTextViewEmpty(new_repassword)) {
                showToast("请再次输入新密码");
            } else if (!PassWordEffectiveHelper.isEffectivePassword(new_password.getText().toString())) {
                mPwdTipsView.showErrorTips();
            } else if (!new_password.getText().toString().equals(new_repassword.getText().toString())) {
                showToast("两次输入密码不一致");
            } else {
                saveBtn();
            }
        } else if (id == R.id.title_left_image) {
            Intent nIntent = new Intent();
            nIntent.putExtra("savepassword", new_repassword.getText().toString());
            setResult(RESULT_CODE, nIntent);
            finish();
        }
    }

    private void saveBtn() {
        String currentPassword = current_password.getText().toString();
        String newPassword = new_password.getText().toString();
        changePassword(currentPassword, newPassword);
    }

    private void changePassword(String currentPassword, final String newPassword) {
        displayLoadingDlg("修改中...");
        Api.ready.changePassword(currentPassword, newPassword).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Keeps the password held by the login manager matching the one the server has
                // just accepted.
                LoginManager.getInstance().updatePassword(newPassword);
                showToast("修改成功");
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty server message falls back to the generic failure text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("修改失败");
                }
            }
        });
    }

}
