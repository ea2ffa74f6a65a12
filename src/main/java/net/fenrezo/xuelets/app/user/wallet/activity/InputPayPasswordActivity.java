/*
 * Password entry panel for a payment, showing an amount and a fee. Either show() overload, from an
 * activity or a fragment, starts it for a result with those two strings. initViews prints them and
 * focuses the GridPasswordView. When the grid reports completion, onFinish hides the keyboard,
 * returns the password under PARAM_RESULT_PWD with RESULT_OK, and fades out.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

public class InputPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_FEE = "PARAM_FEE";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    TextView mTvAmount;
    TextView mTvFee;
    GridPasswordView mEtPassword;

    private String mAmount;
    private String mFee;

    /**
     * Both overloads put the same extras. The fragment version delivers the result to the
     * fragment's onActivityResult rather than the activity's.
     */
    public static void show(Activity activity, int reqCode, String amount, String fee) {
        Intent intent = new Intent(activity, InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        activity.startActivityForResult(intent, reqCode);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    public static void show(Fragment fragment, int reqCode, String amount, String fee) {
        Intent intent = new Intent(fragment.getContext(), InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        fragment.startActivityForResult(intent, reqCode);
        fragment.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);
        ButterKnife.bind(this);
        // Fill the width and wrap the height, so the window shows as a panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
            mFee = intent.getStringExtra(PARAM_FEE);
        }
    }

    @Override
    protected void initViews() {
        mTvAmount = bindView(R.id.tv_amount_input_pay_password);
        mTvFee = bindView(R.id.tv_fee_input_pay_password);
        mEtPassword = bindView(R.id.et_pwd_input_pay_password);

        // Amount and fee are shown as given, not reformatted; "12.5" and "0.1" give "¥12.5" and
        // "手续费 0.1元".
        mTvAmount.setText(String.format("¥%s", mAmount));
        mTvFee.setText(String.format("手续费 %s元", mFee));
        mEtPassword.setInputCallback(this);
        mEtPassword.requestFocus();
    }

    @Override
    public void onFinish(String password) {
        // The keyboard is hidden before finishing so it does not stay up over the caller.
        SoftKeyboardUtil.hideSoftKeyboard(this, mEtPassword);
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, password);
        setResult(RESULT_OK, intent);
        finish();
        // Matches the fade used when the panel was opened.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
