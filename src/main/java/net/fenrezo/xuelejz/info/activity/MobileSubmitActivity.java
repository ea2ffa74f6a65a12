/*
 * Final step of a mobile password reset: it takes a phone number and verification code from the
 * launching intent, asks for a new password twice, checks it, and sends the reset request. show()
 * stores the two values as extras, and initParams reads them back under the same keys. On submit,
 * four checks run in order, and the request is sent only when all of them pass. On success the new
 * password goes to LoginManager, result code 1 is set and the screen closes.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;
import net.fenrezo.xuelets.app.user.accountsecurity.view.PassWordEffectiveCheckView;

public class MobileSubmitActivity extends XLBaseActivity {

    /**
     * Extra keys must match those read in initParams. FLAG_ACTIVITY_CLEAR_TOP makes Android reuse
     * an existing instance in the task and clear the activities above it, rather than stacking a
     * second copy.
     */
    public static void show(Activity activity, int requestCode, String phoneNum, String code) {
        Intent intent = new Intent();
        intent.putExtra("forgot_mobile_phone_number", phoneNum);
        intent.putExtra("forgot_mobile_code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        show(activity, requestCode, intent, MobileSubmitActivity.class);
    }

    private Button forgot_mobile_submit;
    private ClearEditText forgot_mobile_password;
    private ClearEditText forgot_mobile_repassword;
    private String forgot_mobile_phone_number;
    private String forgot_mobile_code;
    private PassWordEffectiveCheckView mPwdTipsView;
    /**
     * Kept from initParams; only the two extras are read from it.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgot_mobile_submit);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        forgot_mobile_phone_number = intent.getStringExtra("forgot_mobile_phone_number");
        forgot_mobile_code = intent.getStringExtra("forgot_mobile_code");
    }

    @Override
    protected void initViews() {
        forgot_mobile_submit = bindViewWithClick(R.id.bt_forgot_mobile_submit);
        forgot_mobile_password = bindView(R.id.et_forget_password);
        forgot_mobile_repassword = bindView(R.id.et_forgot_repeat_password);
        // The help link only needs a click listener, which is handled by joinQQgroup in onClick.
        bindViewWithClick(R.id.qqlink);
        mPwdTipsView = bindView(R.id.pwd_check_tips);
        mPwdTipsView.setRefEditText(forgot_mobile_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back text closes the screen without setting a result.
            case R.id.title_left_text:
                finish();
                break;
            case R.id.bt_forgot_mobile_submit:
                // Strength is checked before the match, so a weak password shows the tips view
                // even when the repeat differs. A mismatch toast only appears once the first entry
                // is strong enough.
                if (UIUtils.isTextViewEmpty(forgot_mobile_password)) {
                    showToast("请输入新密码");
                } else if (UIUtils.isTextViewEmpty(forgot_mobile_repassword)) {
                    showToast("请再次输入新密码");
                } else if (!PassWordEffectiveHelper.isEffectivePassword(forgot_mobile_password.getText().toString())) {
                    mPwdTipsView.showErrorTips();
                } else if (!forgot_mobile_password.getText().toString().equals(forgot_mobile_repassword.getText().toString())) {
                    showToast("两次输入密码要保持一致");
                } else {
                    // Phone and code are the values captured in initParams; getStringExtra gives
                    // null for a missing extra.
                    ResetPassword(forgot_mobile_phone_number, forgot_mobile_code, forgot_mobile_password.getText().toString());
                }
                break;
            case R.id.qqlink:
                joinQQgroup();
                break;
        }
    }


    /**
     * The loading dialog opened here is dismissed in both callbacks, so neither path leaves it on
     * screen.
     */
    private void ResetPassword(String phone, String code, final String password) {
        displayLoadingDlg("重置中......");
        Api.ready.resetPasswordByMobile(phone, code, password).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Uses the final password captured by the anonymous callback, which is the text
                // submitted, not whatever the field holds later.
                LoginManager.getInstance().updatePassword(password);
                showToast("重置密码成功");
                // Result code 1 reaches the launching activity's onActivityResult for the request
                // code given to show().
                setResult(1);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // A null or empty server message falls back to the generic failure text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                } else {
                    showToast("重置密码失败");
                }
            }

        });
    }


}
