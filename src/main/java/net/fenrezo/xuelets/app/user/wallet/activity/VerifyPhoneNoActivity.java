/*
 * The first step of a forgotten pay password. A number typed here gets a code through
 * getBindMobileCode, and next hands only the typed code to SetPayPasswordActivity, then closes
 * with RESULT_OK. The send and next buttons are independent: next does not require a code to have
 * been sent.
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
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * Forgotten pay password, first step: a code is sent to the bound phone, and the code entered goes
 * on to SetPayPasswordActivity, where the server checks it with the new password.
 */
public class VerifyPhoneNoActivity extends XLBaseActivity {
    private EditText mEtPhone;
    private EditText mEtCode;

    /**
     * The caller receives RESULT_OK once the next screen has been opened, and RESULT_CANCELED
     * otherwise, since that is an activity's default result.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VerifyPhoneNoActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_verify_phone_no);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mEtPhone = bindView(R.id.et_verifyPhone_phone);
        mEtCode = bindView(R.id.et_verifyPhone_code);
        bindViewWithClick(R.id.tv_verifyPhone_send);
        bindViewWithClick(R.id.tv_verifyPhone_next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_verifyPhone_send) {
            // The number is read at tap time and is not kept, so a later edit of the field only
            // affects the next send.
            sendCode(mEtPhone.getText().toString());
        } else if (id == R.id.tv_verifyPhone_next) {
            String code = mEtCode.getText().toString();
            // Only emptiness is checked. The code's length and correctness are left to the
            // following screen.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.xToast("请输入验证码");
                return;
            }
            // Only the code goes forward; the phone number typed here is not passed on.
            SetPayPasswordActivity.startForgetPassword(this, code);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * An empty number is refused before any request is made. Otherwise the shared phone-binding
     * endpoint sends the code, and the loading dialog shown first is dismissed in both callbacks,
     * so neither outcome leaves it open.
     */
    private void sendCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.xToast("请输入手机号");
            return;
        }
        displayLoadingDlg("发送中");
        Api.ready.getBindMobileCode(mobile).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToast("验证码已发送");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The server's message is shown when there is one, and a fixed text when it is
                // empty or null.
                ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "获取验证码失败" : errorMsg);
            }
        });
    }
}
