/*
 * Runs a password-reset screen where the user retypes their account name and enters a new password
 * twice. All three input fields share this activity as their text watcher, so every edit reruns
 * nextStepClickAble, which enables the next-step button only when the name matches the logged-in
 * user and both password fields are filled. A tap then reaches restPassword, which checks that the
 * two passwords match and sends the stored current password together with the new one. On success
 * the session is logged out and the screen closes, so the user has to sign in again with the new
 * password.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class SimplePassWordActivity extends XLBaseActivity implements TextWatcher {
    @BindView(R.id.et_login_name)
    NoEmojiAppCompatEditText mEtLoginName;
    @BindView(R.id.tv_login_name)
    TextView mTvLoginName;
    @BindView(R.id.et_reset_password)
    NoEmojiAppCompatEditText mEtResetPassword;
    @BindView(R.id.et_reset_password_sure)
    NoEmojiAppCompatEditText mEtResetPasswordSure;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;
    @BindView(R.id.tv_error_message)
    TextView mTvErrorMessage;

    /**
     * Set only by nextStepClickAble from the name comparison and read there right after, so it
     * always reflects the most recent edit.
     */
    private boolean isCheck = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, SimplePassWordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_password_parent);
        ButterKnife.bind(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        String name = LoginManager.getInstance().getUserName();
        // Shows only the first character of the stored name as a hint, for example a name "Wang"
        // gives "(提示：W**)"; an empty or null name leaves just the asterisks.
        String loginName = String.format("(提示：%s**)", TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        mTvLoginName.setText(loginName);
        // The button state changes only after an edit, because nextStepClickAble is reached only
        // through afterTextChanged.
        mEtResetPasswordSure.addTextChangedListener(this);
        mEtLoginName.addTextChangedListener(this);
        mEtResetPassword.addTextChangedListener(this);
    }

    private void restPassword() {
        // An empty new password returns silently with no toast.
        if (TextUtils.isEmpty(mEtResetPassword.getText().toString())) {
            return;
        }
        if (!TextUtils.equals(mEtResetPassword.getText().toString(), mEtResetPasswordSure.getText().toString())) {
            ToastUtil.shortShow(this, "两次输入的密码不一致，请确认密码");
            return;
        }
        this.displayLoadingDlg("正在修改密码中...");
        // The old password comes from LoginManager rather than from user input, and the
        // confirmation field is sent as the new one, which equals the first field after the check
        // above.
        Api.ready.initPassword(LoginManager.getInstance().getUserPassword(), mEtResetPasswordSure.getText().toString()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(SimplePassWordActivity.this, "密码修改成功，请重新登录");
                // Logging out before finish means closing this screen does not leave the user
                // signed in with the old password.
                LoginManager.getInstance().logout();
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage, "服务器错误");
            }
        });
    }

    @Override
    @OnClick(R.id.tv_next_step)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                restPassword();
                break;
            // Leaving through this id also logs out, so the user cannot go back without setting a
            // password.
            case R.id.title_left_image:
                LoginManager.getInstance().logout();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        nextStepClickAble();
    }

    /**
     * 确定按钮是否可以操作
     */
    private void nextStepClickAble() {
        // The name check runs on every edit to any of the three fields, not just the name field,
        // and sets both the error text and isCheck.
        if (!StringUtil.compareIgnoreDot(mEtLoginName.getText().toString(), LoginManager.getInstance().getUserName())) {
            mTvErrorMessage.setText("您输入的姓名有误，请确认或者联系本校管理员更改姓名");
            isCheck = false;
        } else {
            mTvErrorMessage.setText("");
            isCheck = true;
        }

        // Matching passwords is not required here; that check waits for the click in restPassword.
        if (!TextUtils.isEmpty(mEtResetPassword.getText().toString()) && !TextUtils.isEmpty(mEtResetPasswordSure.getText().toString()) && isCheck) {
            mTvNextStep.setClickable(true);
            mTvNextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_bg));
        } else {
            mTvNextStep.setClickable(false);
            mTvNextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_round_bg));
        }
    }
}
