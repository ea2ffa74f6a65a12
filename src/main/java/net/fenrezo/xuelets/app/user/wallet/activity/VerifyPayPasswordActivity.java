/*
 * A screen that takes the current pay password, checks only that it has six characters, and opens
 * SetPayPasswordActivity with it. It then closes with RESULT_OK so the screen that started it
 * learns the step went on.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.xuelets.app.user.R;

/**
 * Changing the pay password, first step: the current pay password, which goes on to
 * SetPayPasswordActivity, where the server checks it with the new one.
 */
public class VerifyPayPasswordActivity extends XLBaseActivity {
    private EditText mEtPassword;

    /**
     * requestCode comes back to the caller's onActivityResult. The result is RESULT_OK after next,
     * or the default RESULT_CANCELED if the screen is left any other way.
     */
    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VerifyPayPasswordActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_verify_pay_password);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mEtPassword = bindView(R.id.et_verifyPayPassword_pwd);
        bindViewWithClick(R.id.tv_verifyPayPassword_next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_verifyPayPassword_next) {
            String pwd = mEtPassword.getText().toString();
            // An empty string already fails the length test. Only the length is checked here, so
            // any six characters pass, not only digits.
            if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                ToastUtil.xToast("请输入6位支付密码");
                return;
            }
            SetPayPasswordActivity.startChangePassword(this, pwd);
            // setResult must come before finish for the caller to see RESULT_OK. The next screen
            // is started from here, not by the caller.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }
}
