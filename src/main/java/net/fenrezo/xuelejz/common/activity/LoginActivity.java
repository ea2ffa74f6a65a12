/*
 * Login screen for the parent app: it checks the entered account, password and, when shown, the
 * picture code, then sends the login request with a device description string. It fills the fields
 * from accounts saved on the device, and shows them in a drop-down popup where entries can be
 * picked or deleted. After repeated failed logins the verification-code row appears, and
 * submitLogin then requires the code. The popup's content view and the popup itself are built
 * lazily and shared between loadLogins, showSelect and the LoginInfoView callbacks.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelejz.common.view.AdvancedSettingForTestView;
import net.fenrezo.xuelejz.common.view.LoginInfoView;
import net.fenrezo.xuelets.app.user.login.LoginBaseActivity;
import net.fenrezo.xuelets.app.user.phonebind.activity.AccountFreezingActivity;

@XLRouteAnno("main/loginPage")
public class LoginActivity extends LoginBaseActivity implements LoginInfoView.LoginInfoViewListener {

    /**
     * Passed unchanged to createVerificationCode, both when the screen is created and when the
     * refresh button is tapped.
     */
    private static final String VERIFICATION_CHARS = null;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), LoginActivity.class);
    }

    /**
     * Number of failed login responses after which the verification-code row is made visible.
     */
    public static final int MAX_TRY = 5;
    /**
     * Inflated popup content holding one LoginInfoView per saved account; it stays null when no
     * account is saved, and showSelect then does nothing.
     */
    protected View v_logins;
    /**
     * Counts failed login responses other than the 107 error code; it is compared with MAX_TRY in
     * startLogin.
     */
    protected int try_time = 0;
    /**
     * Created on the first showSelect and reused after that; onDeleteClick sets it back to null
     * when the last entry is removed while it is showing.
     */
    protected PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picture code is drawn now even though its row starts hidden, so it is ready once
        // MAX_TRY failures reveal the row.
        createVerificationCode(VERIFICATION_CHARS, mIvRefreshCode);
        XLPermissionHelper.requestStoragePermission(mContainerViewGroup, null);
    }

    @Override
    protected void initParams() {
        BusinessHelper.updateVersion(this, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvPasswordLab.setImageResource(R.drawable.icon_login_password_selector);
        mIvUserNameLab.setImageResource(R.drawable.icon_login_username_selector);
        mIvCodeLab.setImageResource(R.drawable.icon_verification_code_selector);
        mBgContainer.setBackgroundResource(R.drawable.splash_screen_parent_bg);
        mBtnLoginSubmit.setBackgroundResource(R.drawable.selector_parent_login_btn);
        mUserNameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_parent_edit_line);
        mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_parent_edit_line);
        mCodeEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_parent_edit_line);
        mUserNameEditText.setHint(R.string.login_id_hint_parent);
        mTvNewStudent.setText("成为家长");
        // The saved-account list is loaded only when the layout has the selector view that opens
        // the popup.
        if (mIvUserNameSelector != null) {
            loadLogins();
        }
        loadHead("");

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                //键盘上的“完成”键的行为
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Once the code row is visible, Done on the password field moves focus to the
                    // code field instead of submitting. This lets the user enter the code first.
                    if (mVerificationContainer.getVisibility() == View.VISIBLE) {
                        mCodeEditText.requestFocus();
                        return true;
                    }
                    // Unlike submitLogin, this path shows no toast when a field is empty; it only
                    // hides the keyboard, and returning true consumes the Done action either way.
                    boolean userNameIsEmpty = TextUtils.isEmpty(mUserNameEditText.getText().toString());
                    boolean passwordIsEmpty = TextUtils.isEmpty(mPasswordEditText.getText().toString());
                    hideKeyboard();
                    if (!userNameIsEmpty && !passwordIsEmpty) {
                        submitLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        // Debug builds add a test settings panel at the bottom of the container.
        if (XLLibCoreUtils.isAppDebug()) {
            AdvancedSettingForTestView testView = new AdvancedSettingForTestView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = DisplayUtil.dip2px(4);
            layoutParams.setMargins(padding, DisplayUtil.dip2px(10), padding, padding);
            mContainerViewGroup.addView(testView, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fl_splash_content:
                hideKeyboard();
                break;
            case R.id.select:
                showSelect();
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.login_forgot_password:
                ForgetPasswordActivity.start(this);
                break;
            case R.id.login_reset_verification_code:
                createVerificationCode(VERIFICATION_CHARS, mIvRefreshCode);
                break;
            case R.id.tv_new_student:
                ParentRegisterActivity.startByRegister(this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    protected void showSelect() {
        if (v_logins != null) {
            // The popup is created once with focusable set to true and reused; the background
            // drawable is set on it at creation.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(v_logins, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_users_select));
            }
            // The drop-down is shown through PopWindowUtils.safePopWindow, which receives a
            // callback that anchors the popup under the user-name field.
            PopWindowUtils.safePopWindow(this, mUserNameEditText, new PopWindowUtils.IPopWindowCall() {
                @Override
                public void showPop() {
                    popupWindow.showAsDropDown(mUserNameEditText, 0, 0);

                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * account, empty password, then, only while the code row is visible, an empty code and a code
     * that differs from code.getCode() when compared ignoring case.
     */
    protected void submitLogin() {
        if (UIUtils.isTextViewEmpty(mUserNameEditText)) {
            ToastUtil.toastBottom(this, "请输入账号");
        } else if (UIUtils.isTextViewEmpty(mPasswordEditText)) {
            ToastUtil.toastBottom(this, "请输入密码");
        } else if (mVerificationContainer.getVisibility() == View.VISIBLE && UIUtils.isTextViewEmpty(mCodeEditText)) {
            ToastUtil.toastBottom(this, "请输入验证码");
        } else if (mVerificationContainer.getVisibility() == View.VISIBLE && !CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString())) {
            ToastUtil.toastBottom(this, "验证码错误");
        } else {
            startLogin(mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString());
        }
    }

    protected void startLogin(final String loginUserId, final String password) {
        displayLoadingDlg(R.string.login_loginning);
        // Builds the device description sent with the login. For example, release "13", brand
        // "Acme", model "X1" and device "x1d" give "[Android]13[Model]Acme X1x1d", because the
        // device name is appended without a separator.
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("Android").append("]");
        sb.append(Build.VERSION.RELEASE);
        sb.append("[").append("Model").append("]");
        sb.append(Build.BRAND).append(" ").append(Build.MODEL);
        sb.append(Build.DEVICE);
        LoginManager.getInstance().parentLogin(loginUserId, password, sb.toString(), new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                dismissLoadingDlg();
                M_User user = result.getUser();
                // The loading dialog is closed before these checks, so a response with no user or
                // no user ID ends with only a toast.
                if (user == null) {
                    ToastUtil.toastBottom(LoginActivity.this, "获取不到用户信息，请联系客服");
                    return;
                }
                if (TextUtils.isEmpty(user.getUserid())) {
                    ToastUtil.toastBottom(LoginActivity.this, "用户ID为空，请联系客服");
                } else {
                    // The login info is stored with the typed account and password before
                    // processLoginResult continues the flow.
                    LoginManager.getInstance().setLoginInfo(result, loginUserId, password);
                    BusinessHelper.processLoginResult(LoginActivity.this, loginUserId, user, result.getPasswordType(), false, result.getLoginStatus(), password);
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // Error code 107 opens AccountFreezingActivity and does not count toward try_time.
                if (CommonUtil.equals(errorCode, "107")) {
                    AccountFreezingActivity.start(LoginActivity.this);
                } else {
                    showOpenApiErrorToast(errorMessage);
                    // For example, with MAX_TRY at 5, the fifth failed response makes the code row
                    // visible, and submitLogin requires the code from then on.
                    try_time++;
                    if (try_time >= MAX_TRY) {
                        mVerificationContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClear(ClearEditText editText) {
        // Clearing the user-name field also clears the password, so a saved password is not left
        // next to a different account.
        if (editText == mUserNameEditText) {
            mPasswordEditText.setText("");
        }
    }

    /**
     * Reads the saved logins on a background XLTask, then builds the popup rows on the result
     * callback. The first saved entry is prefilled into the fields. An empty or missing list
     * leaves v_logins null.
     */
    protected void loadLogins() {
        new XLTask<List<XLLogin>>() {

            @Override
            protected List<XLLogin> doInBackground() {
                return LoginManager.getInstance().getLoginList();
            }

            @Override
            protected void onSuccess(List<XLLogin> xlLogins) {
                if (CommonUtil.isEmpty(xlLogins)) {
                    return;
                }
                v_logins = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_logins, null);
                LinearLayout login_items = (LinearLayout) v_logins.findViewById(R.id.login_items);
                // Each row gets this activity as its listener, so row taps and delete taps arrive
                // in onClick(LoginInfoView) and onDeleteClick.
                for (XLLogin login : xlLogins) {
                    LoginInfoView loginInfoView = LoginInfoView.create(LoginActivity.this);
                    loginInfoView.setData(login);
                    loginInfoView.setListener(LoginActivity.this);
                    login_items.addView(loginInfoView);
                }

                if (!CommonUtil.isEmpty(xlLogins)) {
                    mUserNameEditText.setText(xlLogins.get(0).getLoginUserId());
                    mPasswordEditText.setText(xlLogins.get(0).getPassword());
                    loadHead(xlLogins.get(0).getUserIcon());
                }

                // The scroll view's height comes from getAccountPopWindowHeight for this list. If
                // the view has no layout params yet, new ones are created with that height.
                int height = getAccountPopWindowHeight(xlLogins);
                ViewGroup.LayoutParams layoutParams = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                } else {
                    layoutParams.height = height;
                }
                v_logins.findViewById(R.id.scroll_view).setLayoutParams(layoutParams);

            }
        }.execute();
    }

    /**
     * Fills both fields and the avatar from the picked row, then closes the popup if it is open.
     */
    @Override
    public void onClick(LoginInfoView view) {
        mUserNameEditText.setText(view.getLogin().getLoginUserId());
        mPasswordEditText.setText(view.getLogin().getPassword());
        loadHead(view.getLogin().getUserIcon());
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the row from the popup and deletes the saved login by its account ID. If that
     * account is the one in the user-name field, both fields are cleared.
     */
    @Override
    public void onDeleteClick(LoginInfoView loginInfoView) {
        String loginUserId = loginInfoView.getLogin().getLoginUserId();
        LinearLayout login_items = (LinearLayout) v_logins.findViewById(R.id.login_items);
        login_items.removeView(loginInfoView);
        LoginManager.getInstance().deleteLogin(loginUserId);
        if (loginUserId.equals(mUserNameEditText.getText().toString())) {
            mUserNameEditText.setText("");
            mPasswordEditText.setText("");
        }
        // When the last row goes, the view and popup are set to null only if the popup is showing.
        // The next loadLogins or showSelect then starts fresh.
        if (login_items.getChildCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                v_logins = null;
                popupWindow = null;
            }
        } else if (login_items.getChildCount() == 1) {
            // With one row left, the scroll view is set to a fixed 44dp height.
            ViewGroup.LayoutParams layoutParams = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
            } else {
                layoutParams.height = DisplayUtil.dip2px(44);
            }
            v_logins.findViewById(R.id.scroll_view).setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on every edit of the user-name field. A saved account whose ID matches the text exactly
     * fills the password and avatar; any other text clears the password and calls loadHead with an
     * empty string.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (mUserNameEditText != null && (editable == mUserNameEditText.getEditableText())) {
            String s = mUserNameEditText.getText().toString();
            XLLogin login = LoginManager.getInstance().getLoginByLoginUserId(s);
            if (login != null) {
                loadHead(login.getUserIcon());
                mPasswordEditText.setText(login.getPassword());
            } else {
                loadHead("");
                mPasswordEditText.setText("");
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public int getDefaultResId() {
        return R.mipmap.bg_splash_parent_default;
    }

    /**
     * The parameter named code shadows the inherited code field, which is why the background step
     * reaches the field through LoginActivity.this. The bitmap is built off the main thread, and a
     * null result leaves the current image unchanged.
     */
    protected void createVerificationCode(final String code, final ImageView iv_reset_verification_code) {

        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() {
                return LoginActivity.this.code.createBitmap(code);
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                iv_reset_verification_code.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
