/*
 * Collects a payee name and Alipay account for a withdrawal and then opens
 * PickMoneyToAliPayActivity. newInstance puts the wallet balance in the arguments, and onCreate
 * reads it back into mBalance. bindDatas asks the server for the last account used and prefills
 * both fields from it. Both text fields report their edits to this fragment, and validate enables
 * the Next view only while both fields have text. Tapping Next fetches the fee rate first, and
 * only a successful reply moves on to the next screen with the two fields, the balance and the
 * fee-rate result.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;

public class StartPickMoneyToAliPayFragment extends XLBaseFragment implements TextWatcher {
    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    EditText mPersonNameEditText;
    EditText mAliPayEditText;
    View mNextView;

    /**
     * Wallet balance taken from the arguments in onCreate. It stays 0 when there are no arguments
     * and is passed unchanged to the next screen.
     */
    private float mBalance;

    /**
     * The balance travels in the arguments Bundle so the system can restore it when it recreates
     * the fragment.
     */
    public static StartPickMoneyToAliPayFragment newInstance(float balance) {
        StartPickMoneyToAliPayFragment fragment = new StartPickMoneyToAliPayFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat(PARAM_BALANCE, balance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBalance = bundle.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_ali_pay;
    }

    @Override
    protected void initViews() {
        mPersonNameEditText = bindView(R.id.et_pickMoney_personName);
        mAliPayEditText = bindView(R.id.et_pickMoney_aliPayAccount);
        mNextView = bindViewWithClick(R.id.tv_pickMoney_next);
        // One watcher, this fragment, serves both fields, so any edit in either field runs
        // validate through afterTextChanged.
        mPersonNameEditText.addTextChangedListener(this);
        mAliPayEditText.addTextChangedListener(this);
    }

    @Override
    public void bindDatas() {
        // The loading dialog opened here is closed in both callbacks, so a failed lookup does not
        // leave it on screen.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getDrawHistoryAccount("1").request(new ReqCallBack<RE_GetDrawHistoryAccount>() {
            @Override
            public void onReqSuccess(RE_GetDrawHistoryAccount result) {
                dismissLoadingDlg();
                // Prefill happens only when both account and name came back non-empty. Otherwise
                // both fields stay blank and editable.
                if (!TextUtils.isEmpty(result.account) && !TextUtils.isEmpty(result.accountName)) {
                    mAliPayEditText.setText(result.account);
                    mAliPayEditText.requestFocus();
                    mPersonNameEditText.setText(result.accountName);
                    // The prefilled name is locked, so only the account can be changed.
                    mPersonNameEditText.setEnabled(false);
                    validate();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_pickMoney_next) {
            //跳转到相应页面
            getFeeRate();
        }
    }

    /**
     * Shows the loading dialog, then requests the fee rate. Navigation waits for this reply, and
     * on failure a toast is shown and the user stays on this screen.
     */
    private void getFeeRate() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getDrawFeeRate("1").request(new ReqCallBack<RE_DrawFeeRate>() {
            @Override
            public void onReqSuccess(RE_DrawFeeRate result) {
                dismissLoadingDlg();
                // The field text is read when the reply arrives, not when Next was tapped.
                PickMoneyToAliPayActivity.start(getActivity(), 1,
                        mPersonNameEditText.getText().toString(),
                        mAliPayEditText.getText().toString(),
                        mBalance, result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getContext(), "获取信息失败，请稍后再试！");
            }
        });
    }

    //文字发生变化
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        validate();
    }

    /**
     * Enables Next only when both fields have at least one character. TextUtils.isEmpty checks
     * length only, so a field holding just spaces still counts as filled.
     */
    private void validate() {
        String personName = mPersonNameEditText.getText().toString();
        String aliPayAccount = mAliPayEditText.getText().toString();
        boolean enable;
        enable = !TextUtils.isEmpty(personName) && !TextUtils.isEmpty(aliPayAccount);
        mNextView.setEnabled(enable);
    }
}
