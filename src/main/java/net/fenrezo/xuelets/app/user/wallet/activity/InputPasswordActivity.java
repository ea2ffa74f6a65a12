/*
 * Password entry panel for a payment, showing a phone number and an amount. show() starts it for a
 * result from a fragment, and initViews prints the two values and focuses the GridPasswordView.
 * When the grid reports a finished entry, onFinish returns the password under PARAM_RESULT_PWD
 * with RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

/**
 * 输入密码页面
 */
public class InputPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_PHONE = "PARAM_PHONE";
    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    TextView tvPhoneInputPassword;
    TextView tvAmountInputPassword;
    GridPasswordView etPwdInputPassword;

    private String mPhone;
    private String mAmount;

    public static void show(Fragment fragment, int reqCode, String phone, String amount) {
        Intent intent = new Intent(fragment.getActivity(), InputPasswordActivity.class);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_AMOUNT, amount);
        fragment.startActivityForResult(intent, reqCode);
        // The same fade pair is applied in onFinish, so the panel fades both in and out.
        fragment.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        // Width fills the screen and height wraps the content, so the page sits as a panel rather
        // than full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra(PARAM_PHONE);
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
        }
    }

    @Override
    protected void initViews() {
        tvPhoneInputPassword = (TextView) bindView(R.id.tv_phone_input_password);
        tvAmountInputPassword = (TextView) bindView(R.id.tv_amount_input_password);
        etPwdInputPassword = (GridPasswordView) bindView(R.id.et_pwd_input_password);
        tvPhoneInputPassword.setText(mPhone);
        // The amount is parsed as a float and printed with two decimals; for example "12.5"
        // becomes "¥12.50".
        tvAmountInputPassword.setText(String.format("¥%.2f", Float.valueOf(mAmount)));
        etPwdInputPassword.setInputCallback(this);
        etPwdInputPassword.requestFocus();
    }

    @Override
    public void onFinish(String password) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, password);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
