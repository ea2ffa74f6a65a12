/*
 * Tops up a mobile phone from the wallet balance in several steps that share fields. The phone
 * watcher stores mPhone once an 11-character number passes PhoneUtil.isMobileNumNonStrict, and
 * only then enables the 30, 50 and 100 amount buttons. A tap on an amount stores mAmount and, if
 * the balance covers it, opens InputPasswordActivity for a result. onActivityResult stores
 * mPassword and calls chargePhone, which sends all three values and branches on the returned
 * isCharge code. The accepted codes post a PickMoneyEvent, open the charge detail page and finish
 * the host activity. A wrong-password code offers a retry or a password reset instead.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPhoneNoActivity;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.view.DoubleSideTextView;

/**
 * 选择 充值到手机
 */

public class StartPickMoneyToPhoneFragment extends XLBaseFragment {

    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    EditText etPickmoneyPhone;
    Button btnMoney30;
    Button btnMoney50;
    Button btnMoney100;
    DoubleSideTextView llPickmoneytophoneMoney;
    TextView tvPickmoneytophoneBelong;
    /**
     * Wallet balance from the arguments. It is 0 when there are none, and each amount button
     * compares against it.
     */
    private float mFloat;
    /**
     * Set only when a valid 11-character number is entered. It keeps that last valid value when
     * the text later changes, but the amount buttons are disabled then.
     */
    private String mPhone;
    private String mAmount;
    private String mPassword;
    /**
     * Codes read from RE_ChargePhone.getIsCharge. The fail and charging codes are both routed to
     * the detail page, the wrong-password code gets a popup, and any other value gets an error
     * toast.
     */
    private static final String CODE_CHARGING = "1";//入账中
    private static final String CODE_FAIL = "0";//入账异常
    private static final String CODE_PWD_WRONG = "3";//支付密码错误
    /**
     * Matched in onActivityResult. REQUEST_FORGETPASSWORD is only handed to VerifyPhoneNoActivity
     * and is not checked in this fragment.
     */
    private static final int REQUEST_GETPASSWORD = 1001;
    private static final int REQUEST_FORGETPASSWORD = 1002;

    public static StartPickMoneyToPhoneFragment newInstance(float balance) {
        StartPickMoneyToPhoneFragment startPickMoneyToPhoneFragment = new StartPickMoneyToPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat(PARAM_BALANCE, balance);
        startPickMoneyToPhoneFragment.setArguments(bundle);
        return startPickMoneyToPhoneFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFloat = bundle.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    protected void initViews() {
        etPickmoneyPhone = bindView(R.id.et_pickmoney_phone);
        btnMoney30 = bindViewWithClick(R.id.btn_money_30);
        btnMoney50 = bindViewWithClick(R.id.btn_money_50);
        btnMoney100 = bindViewWithClick(R.id.btn_money_100);
        llPickmoneytophoneMoney = bindView(R.id.ll_pickmoneytophone_money);
        tvPickmoneytophoneBelong = bindView(R.id.tv_pickmoneytophone_belong);
        // The balance is shown with two decimals, so 45.5 appears as 钱包余额¥45.50.
        llPickmoneytophoneMoney.setRightText(String.format("钱包余额¥%.2f", mFloat));
        etPickmoneyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked before format. With 10 digits the else branch disables and
                // deselects all buttons. With 11 characters that fail the check, a toast is shown
                // and the buttons are disabled but keep their selection.
                boolean phoneNo = s.toString().length() == 11;
                if (phoneNo) {
                    if (PhoneUtil.isMobileNumNonStrict(s.toString())) {
                        mPhone = etPickmoneyPhone.getText().toString();
                        // Shows the operator name that PhoneUtil returns for the number, wrapped
                        // in parentheses.
                        tvPickmoneytophoneBelong.setText(String.format("(%s)", PhoneUtil.getMobileOperatorName(mPhone)));
                        btnMoney30.setEnabled(true);
                        btnMoney50.setEnabled(true);
                        btnMoney100.setEnabled(true);
                    } else {
                        tvPickmoneytophoneBelong.setText("");
                        showToast("请输入正确手机号");
                        btnMoney30.setEnabled(false);
                        btnMoney50.setEnabled(false);
                        btnMoney100.setEnabled(false);
                    }
                } else {
                    tvPickmoneytophoneBelong.setText("");
                    btnMoney30.setEnabled(false);
                    btnMoney50.setEnabled(false);
                    btnMoney100.setEnabled(false);
                    btnMoney30.setSelected(false);
                    btnMoney50.setSelected(false);
                    btnMoney100.setSelected(false);
                }
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_phone;
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch selects its button and records mAmount before the balance check, so both
        // change even when the balance is short. For example, with mFloat 45 a tap on 50 sets
        // mAmount to "50", shows the insufficient-balance toast and opens no password screen.
        if (id == R.id.btn_money_30) {
            btnMoney30.setSelected(true);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(false);
            mAmount = "30";
            if (mFloat < 30) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                return;
            }
            // Passing this fragment as the caller makes the password result come back to
            // onActivityResult below.
            InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "30");
        } else if (id == R.id.btn_money_50) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(true);
            btnMoney100.setSelected(false);
            mAmount = "50";
            if (mFloat < 50) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                return;
            }
            InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "50");
        } else if (id == R.id.btn_money_100) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(true);
            mAmount = "100";
            if (mFloat < 100) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
                return;
            }
            InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "100");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the password request continues. The password is read from the
        // PARAM_RESULT_PWD extra, and chargePhone then uses the stored mPhone and mAmount with it.
        if (requestCode == REQUEST_GETPASSWORD && resultCode == Activity.RESULT_OK) {
            mPassword = data.getStringExtra("PARAM_RESULT_PWD");
            chargePhone();
        }
    }

    /**
     * 话费充值
     */
    private void chargePhone() {
        // The 30 button is used as the anchor view for the wrong-password popup.
        final TextView tvPickTip = btnMoney30;
        Api.ready.chargePhone(mPhone, mAmount, mPassword).request(new ReqCallBack<RE_ChargePhone>() {
            @Override
            public void onReqSuccess(RE_ChargePhone result) {
                // For both the fail and the charging code, listeners are notified through RxBus,
                // the detail page opens with the relateId and the host activity closes.
                if (result.getIsCharge().equals(CODE_FAIL) || result.getIsCharge().equals(CODE_CHARGING)) {
                    RxBusManager.getInstance().post(new PickMoneyEvent());
                    ChargePhoneDetailActivity.start(getActivity(), ChargePhoneDetailActivity.TITLE_LEFT_IMAGE, result.getRelateId());
                    getActivity().finish();
                } else if (result.getIsCharge().equals(CODE_PWD_WRONG)) {
                    // The negative choice opens phone verification to reset the password. The
                    // positive choice reopens password input with the same phone and amount, and
                    // its result comes back through onActivityResult as before.
                    showPayPasswordErrorDialog(result.getMessage(), tvPickTip, new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveClick) {
                            if (!isPositiveClick) {
                                //跳转到验证手机号 码页面进行修改密码
                                VerifyPhoneNoActivity.start(getActivity(), REQUEST_FORGETPASSWORD);
                            } else {
                                //重试
                                InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, mAmount);
                            }
                        }
                    });
                } else {
                    // Any code other than the three known ones ends up here.
                    showOpenApiErrorToast(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty error message shows nothing, and the user stays on the screen.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    public void showPayPasswordErrorDialog(String notice, View anchorView, XLAlertPopup.IDialogClickListener iDialogClickListener) {
        // Falls back to a fixed wrong-password message when the server sends no notice. The popup
        // title is 提醒, the negative text is 忘记密码 and the positive text is 重试.
        String errMsg = TextUtils.isEmpty(notice) ? "支付密码错误，请重试！" : notice;
        XLAlertPopup popup = new XLAlertPopup.Builder(getActivity(), anchorView)
                .setTitle("提醒")
                .setContent(errMsg)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(iDialogClickListener)
                .build();
        popup.show();
    }
}
