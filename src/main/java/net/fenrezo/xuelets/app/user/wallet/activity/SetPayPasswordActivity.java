/*
 * Collects a new pay password entered twice in grid inputs and sends it to the server, for
 * setting, changing or recovering the password as chosen by the ARG_TYPE extra. The static
 * starters put the type, the old password and the verification code into the intent, and
 * initParams reads them back. Both grids report completed entries to onFinish. The first entry is
 * stored in mPreviousPWD and the repeat grid is shown; a match on the second entry sends
 * changePayPassword, while a mismatch or failure clears mPreviousPWD and returns to the first
 * grid. Success sets RESULT_OK and finishes.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;

public class SetPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    private static final String ARG_CODE = "ARG_CODE";

    private static final String ARG_TYPE = "ARG_TYPE";
    private static final int ARG_CHANGE_PWD = 1;//修改密码
    private static final int ARG_FORGET_PWD = 2;//忘记密码
    private static final int ARG_SET_PWD = 0;//设置密码

    private static final String ARG_OLD_PWD = "ARG_OLD_PWD";

    /**
     * Null while the first entry is awaited; holds the first entry while the repeat is awaited.
     */
    private String mPreviousPWD;
    private int mActionType = 0;
    private String mOldPwd;
    private String mCode;
    /**
     * True only for the set type; the change and forget types both use the new-password prompts.
     */
    private boolean isSetPwd;

    TextView mTitleTextView;
    GridPasswordView mPasswordEditText;
    GridPasswordView mRepeatPasswordEditText;
    TextView mNotifyTextView;

    private Animation mLeftOutAnimation;
    private Animation mRightInAnimation;
    private ObjectAnimator mShakeAnimator;

    /**
     * Sends the verification code but no old password, so mOldPwd is read as null.
     */
    public static void startSetPassword(Activity activity, String entryVerifyCode, int request) {
        Intent intent = new Intent(activity, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        intent.putExtra(ARG_CODE, entryVerifyCode);
        activity.startActivityForResult(intent, request);
    }

    public static void startChangePassword(Context context, String oldPwd) {
        //修改密码不传code参数
        start(context, ARG_CHANGE_PWD, oldPwd, "");
    }

    public static void startForgetPassword(Context context, String verifyCode) {
        start(context, ARG_FORGET_PWD, "", verifyCode);
    }

    /**
     * Sends neither a code nor an old password, so both are read as null.
     */
    public static void startSetPassword(Activity context, int request) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        intent.putExtra(ARG_TYPE, ARG_SET_PWD);
        context.startActivityForResult(intent, request);
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result to whatever the calling activity was
     * started for, since this screen is opened with startActivity.
     */
    public static void start(Context context, int type, String oldPwd, String verifyCode) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_OLD_PWD, oldPwd);
        intent.putExtra(ARG_CODE, verifyCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mPasswordEditText = (GridPasswordView) bindView(R.id.et_pickMoney_pwd);
        mRepeatPasswordEditText = (GridPasswordView) bindView(R.id.et_pickMoney_RepeatPWD);
        mNotifyTextView = (TextView) bindView(R.id.tv_pickMoney_pwdText);
        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);

        mOldPwd = getIntent().getStringExtra(ARG_OLD_PWD);
        mCode = getIntent().getStringExtra(ARG_CODE);
        // Defaults to the set type when the extra is absent.
        mActionType = getIntent().getIntExtra(ARG_TYPE, ARG_SET_PWD);
        isSetPwd = mActionType == ARG_SET_PWD;
    }

    @Override
    protected void initViews() {
        mPasswordEditText.setInputCallback(this);
        mPasswordEditText.requestFocus();
        mRepeatPasswordEditText.setInputCallback(this);
        // The shake runs on the repeat grid when the two entries differ.
        mShakeAnimator = AnimUtil.generateTranslationXAnim(mRepeatPasswordEditText);
        String title = mActionType == ARG_FORGET_PWD ? "找回支付密码"
                : (isSetPwd ? "设置支付密码" : "修改支付密码");
        mTitleTextView.setText(title);
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Called by whichever grid was just filled, so which entry this is gets decided only by
     * whether mPreviousPWD is null.
     */
    @Override
    public void onFinish(String pwd) {
        if (mPreviousPWD == null) {
            mPreviousPWD = pwd;
            showRepeatInput();
        } else {
            if (TextUtils.equals(pwd, mPreviousPWD)) {
                changePwdRequest(pwd);
            } else {
                ToastUtil.toastBottom(this, "两次密码输入不一致");
                mShakeAnimator.start();
                mPreviousPWD = null;
                showFirstInput();
            }
        }
    }

    private void changePwdRequest(String pwd) {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.changePayPassword(mOldPwd, pwd, mCode).request(new ReqCallBack<RE_ChangePayPassword>() {
            @Override
            public void onReqSuccess(RE_ChangePayPassword result) {
                dismissLoadingDlg();
                // The stored phone verification code is cleared on every server reply, before
                // isSetup is checked.
                SettingUtil.setPhoneVerifyCode("");
                // Only an isSetup of "1" counts as success; anything else goes through setFail
                // with the server message.
                if ("1".equals(result.isSetup)) {
                    setSuccess();
                } else {
                    setFail(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                setFail(errorMsg);
            }
        });
    }

    private void setSuccess() {
        ToastUtil.toastBottom(getApplicationContext(), "支付密码设置完成！");
        setResult(RESULT_OK);
        finish();
    }

    private void setFail(String errorMsg) {
        // An empty message falls back to a default retry prompt; mPreviousPWD is then reset, so
        // the next entry counts as the first again.
        String err = TextUtils.isEmpty(errorMsg) ? "设置支付密码失败，请重试输入支付密码" : errorMsg;
        ToastUtil.shortShow(getApplicationContext(), err);
        mPreviousPWD = null;
        showFirstInput();
    }

    private void showRepeatInput() {
        mNotifyTextView.setText(isSetPwd ? "请再次输入支付密码" : "请再次输入新密码");
        mPasswordEditText.startAnimation(mLeftOutAnimation);
        mPasswordEditText.setVisibility(View.GONE);
        mRepeatPasswordEditText.startAnimation(mRightInAnimation);
        mRepeatPasswordEditText.setVisibility(View.VISIBLE);
        mRepeatPasswordEditText.requestFocus();
    }

    /**
     * Both grids are cleared so that stale digits do not carry into the next first entry.
     */
    private void showFirstInput() {
        mNotifyTextView.setText(isSetPwd ? "请输入支付密码" : "请输入新密码");
        mRepeatPasswordEditText.startAnimation(mLeftOutAnimation);
        mRepeatPasswordEditText.setVisibility(View.GONE);
        mRepeatPasswordEditText.setText("");
        mPasswordEditText.startAnimation(mRightInAnimation);
        mPasswordEditText.setVisibility(View.VISIBLE);
        mPasswordEditText.setText("");
        mPasswordEditText.requestFocus();
    }
}
