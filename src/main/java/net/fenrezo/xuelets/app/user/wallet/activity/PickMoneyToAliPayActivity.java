/*
 * Lets the user withdraw part of the wallet balance to the payout account passed in by the caller,
 * showing the fee as the amount is typed. The caller's extras are read in initParams, initViews
 * binds the views and attaches a text watcher, and the watcher keeps mFee in step with the typed
 * amount while enabling the submit button only for valid amounts. Submitting opens the
 * pay-password screen; its RESULT_OK result reaches onActivityResult, which sends the withdrawal
 * request with that password. A wrong-password reply offers retry, which reopens the password
 * screen, or forgot password, which opens phone verification.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.util.EditInputFilter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;

public class PickMoneyToAliPayActivity extends XLBaseActivity {
    public static final String PARAM_PICK_ACCOUNT_NAME = "PARAM_PICK_ACCOUNT_NAME";
    public static final String PARAM_PICK_ACCOUNT_EMAIL = "PARAM_PICK_ACCOUNT_EMAIL";
    public static final String PARAM_PICK_MONEY = "PARAM_PICK_MONEY";
    public static final String PARAM_PICK_FEE_RATE = "PARAM_PICK_FEE_RATE";
    /**
     * Request code for the password screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_INPUT_PASSWORD = 1001;
    private static final int REQUEST_FORGET_PASSWORD = 1002;

    Button btnPickmoneytoalipaySubmit;
    EditText etPickmoneytoalipayMoney;
    TextView tvPickmoneytoalipayAllmoney;
    TextView tvPickmoneytoalipayPickall;
    TextView tvPickmoneytoalipayPaymoney;
    TextView tvPickmoneytoalipayEmail;//支付宝的账号，邮箱或者手机号
    /**
     * Wallet balance from the caller; it is the upper limit for a valid amount and the value used
     * by the withdraw-all link.
     */
    private float mMoney;//钱包的金额
    /**
     * Recomputed by the watcher on every non-empty text, so it is kept from the last non-empty
     * amount; submitMoney and submitPickMoney both read it.
     */
    private float mFee;//扣除手续费
    /**
     * Supplies rate, min and max to calcFee, which the watcher calls on every non-empty amount.
     */
    private RE_DrawFeeRate mFeeRate;
    private String mAccountName;
    private String mAccountEmail;


    /**
     * Puts the four extras that initParams reads back; on a successful withdrawal this screen sets
     * RESULT_OK for the given request code.
     */
    public static void start(Activity from, int request, String accountName, String accountEmail, float money, RE_DrawFeeRate feeRate) {
        Intent intent = new Intent(from, PickMoneyToAliPayActivity.class);
        intent.putExtra(PARAM_PICK_ACCOUNT_EMAIL, accountEmail);
        intent.putExtra(PARAM_PICK_MONEY, money);
        intent.putExtra(PARAM_PICK_FEE_RATE, feeRate);
        intent.putExtra(PARAM_PICK_ACCOUNT_NAME, accountName);
        from.startActivityForResult(intent, request);
    }

    /**
     * Applied to the amount field in initViews to restrict what can be typed.
     */
    private InputFilter[] filters = new InputFilter[]{
            new EditInputFilter()
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money_to_ali_pay);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    /**
     * If the intent or its extras are missing, the fields keep their defaults: null strings and a
     * balance of 0.
     */
    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mAccountName = bundle.getString(PARAM_PICK_ACCOUNT_NAME);
        mAccountEmail = bundle.getString(PARAM_PICK_ACCOUNT_EMAIL);
        mMoney = bundle.getFloat(PARAM_PICK_MONEY);
        mFeeRate = (RE_DrawFeeRate) bundle.getSerializable(PARAM_PICK_FEE_RATE);
    }

    @Override
    protected void initViews() {
        tvPickmoneytoalipayPaymoney = (TextView) bindView(R.id.tv_pickmoneytoalipay_paymoney);
        tvPickmoneytoalipayEmail = (TextView) bindView(R.id.tv_pickmoneytoalipay_email);
        etPickmoneytoalipayMoney = (EditText) bindView(R.id.et_pickmoneytoalipay_money);
        tvPickmoneytoalipayAllmoney = (TextView) bindView(R.id.tv_pickmoneytoalipay_allmoney);
        tvPickmoneytoalipayPickall = (TextView) bindViewWithClick(R.id.tv_pickmoneytoalipay_pickall);
        btnPickmoneytoalipaySubmit = (Button) bindViewWithClick(R.id.btn_pickmoneytoalipay_submit);
        // Shown as "email (name)", the account email first and then the account name.
        tvPickmoneytoalipayEmail.setText(String.format("%s (%s)", mAccountEmail, mAccountName));
        etPickmoneytoalipayMoney.setFilters(filters);//设置金额输入规则
        // The balance is shown with two decimals, e.g. 25.5 shows as 25.50.
        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
        etPickmoneytoalipayMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceStr = s.toString();
                // Any non-empty text enables submit here; the branches below may disable it again.
                boolean canClick = priceStr.length() != 0;
                btnPickmoneytoalipaySubmit.setEnabled(canClick);
                // A lone "." is removed. The deletion re-enters afterTextChanged with the empty
                // text, so this call returns instead of working on the stale string.
                if (priceStr.startsWith(".") && priceStr.length() == 1) {
                    s.delete(0, 1);
                    return;
                }
                // Strips a leading zero unless it comes right before the point: "05" has no point,
                // so it becomes "5"; "0.5" has its point at index 1 and is kept; "00.5" has its
                // point at index 2, so it becomes "0.5". Each deletion re-runs the watcher on the
                // shorter text.
                if (priceStr.startsWith("0") && priceStr.length() > 1) {
                    int point = priceStr.indexOf(".");
                    if (!priceStr.contains(".") || point != 1) {
                        s.delete(0, 1);
                    }
                }
                // Only non-empty text is parsed; the fee is shown first, then the amount is
                // checked against the balance before the minimum. For example, with a balance of 8
                // and an input of 9 the over-balance message wins over the below-10 message.
                if (!TextUtils.isEmpty(priceStr)) {
                    mFee = calcFee(Float.parseFloat(priceStr));
                    tvPickmoneytoalipayPaymoney.setText(String.format("手续费%.2f元", mFee));
                    tvPickmoneytoalipayPaymoney.setVisibility(View.VISIBLE);
                    //超出余额
                    if (Float.valueOf(priceStr) > mMoney) {
                        // The balance line is replaced by a warning, the withdraw-all link is
                        // hidden and submit is disabled.
                        tvPickmoneytoalipayAllmoney.setText("输入金额超出钱包余额");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                        //小于10元
                    } else if (Float.valueOf(priceStr) < 10) {//金额小于10元
                        // Amounts below 10 get the same treatment as amounts over the balance,
                        // with a minimum-amount message.
                        tvPickmoneytoalipayAllmoney.setText("提现金额不得低于10元");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                    } else {
                        // An amount between 10 and the balance, inclusive, restores the normal
                        // balance line and the link and enables submit.
                        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                        tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                        btnPickmoneytoalipaySubmit.setEnabled(true);
                    }
                } else {
                    // When the field is empty the fee line is hidden, and submit stays disabled
                    // from the check above.
                    tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                    tvPickmoneytoalipayPaymoney.setVisibility(View.INVISIBLE);
                    tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                    tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen. Withdraw-all writes the balance with two decimals,
        // which runs the watcher and so computes the fee. Submit asks for the password.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_pickmoneytoalipay_pickall) {
            //点击全部提现
            etPickmoneytoalipayMoney.setText(String.format("%.2f", mMoney));
            // Moves the cursor after the text just written by withdraw-all.
            etPickmoneytoalipayMoney.setSelection(etPickmoneytoalipayMoney.getText().toString().length());
        } else if (id == R.id.btn_pickmoneytoalipay_submit) {
            //点击输入密码
            submitMoney();
        }
    }


    /**
     * Passes the net amount (entered minus fee) and the fee as two-decimal strings; e.g. 100
     * entered with a fee of 1 gives "99.00" and "1.00". The retry choice in the password-error
     * dialog also calls this.
     */
    private void submitMoney() {
        InputPayPasswordActivity.show(this, REQUEST_INPUT_PASSWORD
                , String.format("%.2f", Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()) - mFee)
                , String.format("%.2f", mFee));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INPUT_PASSWORD
                && resultCode == RESULT_OK) {
            // The password arrives in the PARAM_RESULT_PWD extra of the password screen's result.
            String password = data.getStringExtra("PARAM_RESULT_PWD");
            submitPickMoney(password);
        }
    }

    private void submitPickMoney(String payPassword) {
        displayLoadingDlg(R.string.notify_Loading);
        // The amount and fee both go through ConvertUtil.toFloatWithPoint before sending, and the
        // net amount sent is their difference.
        float money = ConvertUtil.toFloatWithPoint(Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()));
        float fee = ConvertUtil.toFloatWithPoint(mFee);
        Api.ready.applyDrawMoney("1"
                , mAccountEmail
                , mAccountName
                , money
                , fee
                , money - fee
                , payPassword)
                .request(new ReqCallBack<RE_ApplyDrawMoney>() {
                    @Override
                    public void onReqSuccess(RE_ApplyDrawMoney result) {
                        dismissLoadingDlg();
                        // A result of "1" or "2" posts a PickMoneyEvent, opens the detail screen
                        // for the returned id, returns RESULT_OK and closes. A result of "3" is
                        // treated as a wrong password. Any other result only shows the message.
                        if ("1".equals(result.result)
                                || "2".equals(result.result)) {
                            RxBusManager.getInstance().post(new PickMoneyEvent());
                            PickMoneyDetailActivity.start(PickMoneyToAliPayActivity.this, PickMoneyDetailActivity.TITLE_LEFT_IMAGE, result.id);
                            setResult(RESULT_OK);
                            finish();
                        } else if ("3".equals(result.result)) {
                            showPayPasswordErrorDialog(result.getMessage()
                                    , btnPickmoneytoalipaySubmit
                                    , new XLAlertPopup.IDialogClickListener() {
                                        @Override
                                        public void onClick(View target, boolean positive) {
                                            // The negative button (forgot password) opens phone
                                            // verification. The positive button retries by
                                            // reopening the password screen with the same amount
                                            // and fee.
                                            if (!positive){
                                                VerifyPhoneNoActivity.start(PickMoneyToAliPayActivity.this, REQUEST_FORGET_PASSWORD);
                                            }else {
                                                submitMoney();
                                            }
                                        }
                                    });
                        } else {
                            showOpenApiErrorToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    //通过零钱，计算费用
    private float calcFee(Float money) {
        // The fee is amount times rate, normalized and then clamped to [min, max]. With rate 0.01,
        // min 1 and max 25: 50 gives 0.5, which becomes 1; 300 gives 3; 5000 gives 50, which
        // becomes 25.
        float rateFee = ConvertUtil.toFloatWithPoint(money * mFeeRate.rate);
        if (rateFee < mFeeRate.min) {
            return mFeeRate.min;
        } else if (rateFee > mFeeRate.max) {
            return mFeeRate.max;
        }
        return rateFee;
    }

    /**
     * 显示密码错误弹框
     *
     * @param positiveListener 点击事件回调
     */
    public void showPayPasswordErrorDialog(String errorTip, View anchor, XLAlertPopup.IDialogClickListener positiveListener) {
        // An empty or null message from the server falls back to a default wrong-password text.
        String errorTipContent = TextUtils.isEmpty(errorTip)? "支付密码错误，请重试！":errorTip;
        // The popup is anchored to the given view and has forgot-password as the negative button
        // and retry as the positive one; the same listener receives both choices.
        new XLAlertPopup.Builder(this, anchor)
                .setTitle("提醒")
                .setContent(errorTipContent)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(positiveListener)
                .build()
                .show();
    }
}
