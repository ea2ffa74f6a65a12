/*
 * A vertical form with a username field and two new-password fields that controls whether a
 * separate hook view is enabled. Every text change stores that field's text and runs a silent
 * validation that only toggles the hook view. Losing focus, an editor action or
 * hideKeyboardAndValidate runs a visible validation that also shows or hides each field's error
 * tip. Both validations check the username, then the first password, then the repeat, and stop at
 * the first failure. Neither does anything until setHookView has been called.
 */
package net.fenrezo.commons.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class SimplePasswordResetLayout extends LinearLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    // 用户名
    // 密码1
    // 密码2
    // 手机提示
    // 用户名tip
    // 密码1 tip
    // 密码2 tip

    private EditText mUserNameEditText;
    private EditText mFirstPwdEditText;
    private EditText mSecondPwdEditText;
    private TextView mEtMemberPhoneTip;
    private TextView mTvConfirmNameTip;
    private TextView mTvFirstPasswordTip;
    private TextView mTvSecondPasswordTip;

    /**
     * Read once at construction; the typed username must match it exactly.
     */
    private String mLocalUserName;
    /**
     * These three mirror the field texts and are set in afterTextChanged, so they stay null until
     * the field is first edited; the verify methods treat null as empty through TextUtils.isEmpty.
     */
    private String mTypedUserName;
    private String mFirstPwd;
    private String mSecondPwd;

    /**
     * While this is null, both trigger methods return at once and no tips change.
     */
    private View mHookView;

    public SimplePasswordResetLayout(Context context) {
        this(context, null);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(final Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);
        mUserNameEditText = root.findViewById(R.id.ed_confirm_name);
        mFirstPwdEditText = root.findViewById(R.id.et_changePassword_firstPwd);
        mSecondPwdEditText = root.findViewById(R.id.et_changePassword_secondPwd);
        mEtMemberPhoneTip = root.findViewById(R.id.et_member_phone_tip);
        mTvConfirmNameTip = root.findViewById(R.id.tv_confirm_name_tip);
        mTvFirstPasswordTip = root.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip = root.findViewById(R.id.tv_again_password_tip);

        mLocalUserName = SettingUtil.getUserName();

        initFocusListener();
        initTextChangedListener();
        initSoftInputListener();
        setUserNameTip();

        // Opens the soft keyboard on the username field half a second after construction.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showInputMethod(context, mUserNameEditText);
            }
        }, 500);
    }

    public void setHookView(View hookView) {
        mHookView = hookView;
    }

    /**
     * Returns null if the first password field has never been edited.
     */
    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }

    /**
     * An empty field hides its tip, so an untouched field shows no error, but the method still
     * returns false so the hook view stays disabled.
     */
    private boolean checkUserName() {
        final boolean verifyResult = verifyUserName();
        if (TextUtils.isEmpty(mTypedUserName)) {
            mTvConfirmNameTip.setVisibility(View.GONE);
        } else {
            mTvConfirmNameTip.setVisibility(verifyResult ? View.GONE : View.VISIBLE);
        }
        return verifyResult;
    }

    private boolean checkFirstPwd() {
        final boolean verifyResult = verifyFirstPwd();
        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(View.GONE);
        } else {
            mTvFirstPasswordTip.setVisibility(verifyResult ? View.GONE : View.VISIBLE);
        }
        return verifyResult;
    }

    private boolean checkSecondPwd() {
        final boolean verifyResult = verifyRepeatPwd();
        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(View.GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(verifyResult ? View.GONE : View.VISIBLE);
        }
        return verifyResult;
    }

    private void initSoftInputListener() {
        mUserNameEditText.setOnEditorActionListener(this);
        mFirstPwdEditText.setOnEditorActionListener(this);
        mSecondPwdEditText.setOnEditorActionListener(this);
    }

    private void initTextChangedListener() {
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTypedUserName = mUserNameEditText.getText().toString();

                // The silent check runs on every keystroke so the hook view tracks the input
                // without error tips flashing while the user types.
                triggerMuteValidate();
            }
        });

        mFirstPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mFirstPwd = mFirstPwdEditText.getText().toString();

                triggerMuteValidate();
            }
        });

        mSecondPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mSecondPwd = mSecondPwdEditText.getText().toString();

                triggerMuteValidate();
            }
        });
    }

    private void initFocusListener() {
        mUserNameEditText.setOnFocusChangeListener(this);
        mFirstPwdEditText.setOnFocusChangeListener(this);
        mSecondPwdEditText.setOnFocusChangeListener(this);
    }

    private boolean verifyUserName() {
        if (TextUtils.isEmpty(mTypedUserName)) {
            return false;
        } else {
            // Case-sensitive: with a stored name "Alice", typing "alice" fails.
            return TextUtils.equals(mTypedUserName, mLocalUserName);
        }
    }

    private boolean verifyFirstPwd() {
        // A password passes only when it is non-empty, at least 6 characters long and not exactly
        // "123456"; "abcdef" passes, while "12345" fails on length.
        return !(TextUtils.isEmpty(mFirstPwd) || mFirstPwd.length() < 6 || TextUtils.equals(mFirstPwd, "123456"));
    }

    private boolean verifyRepeatPwd() {
        if (TextUtils.isEmpty(mSecondPwd)) {
            return false;
        } else {
            // Only equality with the first password is tested here. If both fields hold the same
            // invalid password, validation still fails at the earlier first-password step.
            return TextUtils.equals(mFirstPwd, mSecondPwd);
        }
    }

    public void hideKeyboardAndValidate() {
        // Hiding the keyboard needs an Activity. With any other context the keyboard stays open,
        // but validation still runs.
        if (getContext() instanceof Activity) {
            UIUtils.hideSoftKeyboard((Activity) getContext());
        }
        triggerValidate();
    }

    public void triggerMuteValidate() {
        if (mHookView == null) {
            return;
        }

        if (!verifyUserName()) {
            mHookView.setEnabled(false);
            return;
        }

        if (!verifyFirstPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        if (!verifyRepeatPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        mHookView.setEnabled(true);
    }

    public void triggerValidate() {
        if (mHookView == null) {
            return;
        }

        // Because of the early returns, only the tips up to and including the first failing field
        // are refreshed; tips of later fields keep their previous visibility.
        if (!checkUserName()) {
            mHookView.setEnabled(false);
            return;
        }

        if (!checkFirstPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        if (!checkSecondPwd()) {
            mHookView.setEnabled(false);
            return;
        }

        mHookView.setEnabled(true);
    }

    /**
     * Shows only the first character of the stored username: "alice" becomes "a****", while a
     * one-character or empty name gives no characters between the brackets.
     */
    private void setUserNameTip() {
        String username = SettingUtil.getUserName();
        String prefix = username.length() > 1 ? username.substring(0, 1) : "";
        int length = username.length() > 1 ? username.length() - 1 : 0;
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            builder.append("*");
        }
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", builder.toString()));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving a field runs the visible validation, so its error tip appears once focus moves
        // away.
        if (!hasFocus) {
            triggerValidate();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED is included because it equals IME_NULL, the id a plain Enter key
        // reports.
        boolean isDown = actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
        if (isDown) {
            triggerValidate();
        }
        // Returning false lets the default editor action, such as moving to the next field, still
        // happen.
        return false;
    }


}
