/*
 * Setup step where the user sets a new password in SimplePasswordResetLayout. When the host sends
 * the next-page action, onConfirm sends the login value and the repeated password to initPassword
 * or changePassword, chosen by the type argument. On success, the saved login gets the new
 * password and password type 1, and a next-page event is posted on the RxBus. On failure, the
 * server's message or a fallback text is shown. The back button asks to confirm quitting setup;
 * confirming logs out and routes away.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.view.SimplePasswordResetLayout;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitPasswordFragment extends XLBaseFragment {

    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final int LOGIN_PASSWORD_QUALIFIED = 1; // 用户登录密码符合规范
    XLActionbarLayout mActionBarSimplePassword;
    SimplePasswordResetLayout mPasswordResetLayout;
    private ReqCallBack<RE_Result> mPwdCallBack;
    private int mType;

    /**
     * The type is stored with putSerializable and read back with getInt; 2 selects initPassword,
     * and any other value selects changePassword.
     */
    public static UserInitPasswordFragment start(int type) {
        UserInitPasswordFragment fragment = new UserInitPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        // Reads getArguments() rather than parms, so the fragment must have arguments, as start()
        // provides; a missing PARAM_TYPE defaults to 1.
        mType = getArguments().getInt(PARAM_TYPE, LOGIN_PASSWORD_QUALIFIED);
        mPwdCallBack = new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The password is read from the layout again when the response arrives, so the
                // value saved is whatever the field holds at that time.
                final String pwd = mPasswordResetLayout.getRepeatPwd();
                dismissLoadingDlg();
                updateUserInfo(pwd);
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(getActivity(), errorMessage);
                } else {
                    ToastUtil.shortShow(getActivity(), "修改失败");
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_password;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.ll_simplePwd_container);
        mActionBarSimplePassword = (XLActionbarLayout) bindView(R.id.actionBar_simple_password);
        mActionBarSimplePassword.getTitleLeftImageView().setOnClickListener(this);
        mPasswordResetLayout = (SimplePasswordResetLayout) bindView(R.id.ll_simplePwd);
        // Only when the host is UserInitMainActivity is the layout linked to the host's next view
        // and validated right away.
        if (getActivity() instanceof UserInitMainActivity) {
            mPasswordResetLayout.setHookView(((UserInitMainActivity) getActivity()).getNextView());
            mPasswordResetLayout.triggerMuteValidate();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // A switch on a String throws NullPointerException for a null action. Next page starts the
        // request and returns false; the page change then comes from the event posted on success.
        switch (action) {
            case "DO_ACTION_PREVIOUS_PAGE":
                return true;
            case "DO_ACTION_NEXT_PAGE":
                onConfirm();
                return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            showQuitPopWindow();
        } else if (v.getId() == R.id.ll_simplePwd_container) {
            // A tap on the container outside the fields hides the keyboard and validates the
            // input.
            mPasswordResetLayout.hideKeyboardAndValidate();
        }
    }

    private void showQuitPopWindow() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getActivity(), rootView);
        builder.setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            LoginManager.getInstance().logout();
                            XLRouteHelper.want(XLRouteConfig.getPath("12")).by(getActivity()).go();
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void bindDatas() {

    }

    public void onConfirm() {
        String userName = LoginManager.getInstance().getUserPassword();
        String pwd = mPasswordResetLayout.getRepeatPwd();
        // The loading dialog opens before either request, and both callbacks dismiss it.
        displayLoadingDlg("修改中");
        if (mType == 2) {
            Api.ready.initPassword(userName, pwd).request(mPwdCallBack);
        } else {
            Api.ready.changePassword(userName, pwd).request(mPwdCallBack);
        }
    }

    private void updateUserInfo(final String pwd) {
        XLLogin xlLogin = LoginManager.getInstance().getLogin();
        // The stored login is marked as holding a qualifying password, type 1, with the new value,
        // then saved through saveLogin.
        xlLogin.setPasswordType(LOGIN_PASSWORD_QUALIFIED);
        xlLogin.setPassword(pwd);
        LoginManager.getInstance().saveLogin(xlLogin);
    }
}
