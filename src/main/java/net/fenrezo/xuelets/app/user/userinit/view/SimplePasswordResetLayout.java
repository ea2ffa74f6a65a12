/*
 * Collects a user name and a new password entered twice, checks them, and enables or disables an
 * externally supplied hook view to match. Text watchers copy each field into mTypedUserName,
 * mFirstPwd and mSecondPwd and call triggerMuteValidate, which only toggles the hook view. Leaving
 * a field, or pressing next, done or enter, calls triggerValidate, which also shows or hides the
 * tip label of each field. Both validations do nothing until setHookView is called, and both stop
 * at the first failing field.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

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

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;

public class SimplePasswordResetLayout extends LinearLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private EditText mUserNameEditText;
    private EditText mFirstPwdEditText;
    private EditText mSecondPwdEditText;
    private View mHookView;

    private TextView mTvConfirmNameTip;
    private TextView mTvFirstPasswordTip;
    private TextView mTvSecondPasswordTip;

    private String mUserFirstName;
    /**
     * Set by setUserFirstName and never cleared. While it is true, verifyUserName accepts any
     * non-empty name instead of comparing it with mLocalUserName.
     */
    private boolean mIsCheckUserFistName;

    /**
     * Latest field contents, refreshed by the text watchers. They stay null until the matching
     * field first changes, and the verify methods treat that as empty.
     */
    private String mFirstPwd;
    private String mSecondPwd;
    private String mTypedUserName;
    /**
     * Captured once in initViews, so a later change of the logged-in user is not seen by
     * verifyUserName.
     */
    private String mLocalUserName;
    private TextView mEtMemberPhoneTip;

    public SimplePasswordResetLayout(Context context) {
        this(context, null);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePasswordResetLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);
        mUserNameEditText = (EditText) view.findViewById(R.id.ed_confirm_name);
        mFirstPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_firstPwd);
        mSecondPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_secondPwd);
        mEtMemberPhoneTip = (TextView) view.findViewById(R.id.et_member_phone_tip);
        mTvConfirmNameTip = (TextView) view.findViewById(R.id.tv_confirm_name_tip);
        mTvFirstPasswordTip = (TextView) view.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip = (TextView) view.findViewById(R.id.tv_again_password_tip);
        mLocalUserName = LoginManager.getInstance().getUserName();
        initFocusListener();
        initTextChangedListener();
        initSoftInputListener();
        // Fills the tip label from the logged-in name; setUserFirstName may replace it later.
        setUserNameTip();
        // Shows the keyboard on the name field after the delay of 500 passed to XLExecutor, not
        // during construction.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(context, mUserNameEditText);
            }
        }, 500);
    }

    /**
     * Validation does nothing until this is set. From then on, every edit, focus loss and editor
     * action drives the enabled state of this view.
     */
    public void setHookView(View hookView) {
        mHookView = hookView;
    }

    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }


    /**
     * Shows the mismatch tip only for non-empty input, so a blank field never shows an error even
     * though it fails validation.
     */
    private boolean checkUserName() {
        boolean userNameValidate = verifyUserName();
        if (TextUtils.isEmpty(mTypedUserName)) {
            mTvConfirmNameTip.setVisibility(GONE);
        } else {
            mTvConfirmNameTip.setVisibility(userNameValidate ? GONE : VISIBLE);
        }
        return userNameValidate;
    }

    /**
     * A non-empty name replaces the masked tip with that name unmasked, while an empty or null one
     * hides the tip label. Either way, the name check stops comparing against the logged-in user.
     */
    public void setUserFirstName(String name) {
        mUserFirstName = name;
        mIsCheckUserFistName = true;
        if (TextUtils.isEmpty(mUserFirstName)) {
            mEtMemberPhoneTip.setVisibility(GONE);
        } else {
            setUserNameTip(mUserFirstName);
        }
    }

    /**
     * Picks the tip text by the cause of failure. A password whose length PassWordEffectiveHelper
     * rejects gets the length message. A password of accepted length that fails
     * isEffectivePassword gets the composition message.
     */
    private boolean checkFirstPwd() {
        boolean firstPwdValidate = verifyFirstPwd();
        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(GONE);
        } else {
            if (!firstPwdValidate) {
                if (!PassWordEffectiveHelper.isEffectiveLength(mFirstPwd)) {
                    mTvFirstPasswordTip.setText("请输入6-20个字符");
                } else {
                    mTvFirstPasswordTip.setText("密码必须包含数字和字母2种组合");
                }
            }
            mTvFirstPasswordTip.setVisibility(firstPwdValidate ? GONE : VISIBLE);
        }
        return firstPwdValidate;
    }

    /**
     * Shows the mismatch tip only when the repeat field is non-empty and differs from mFirstPwd.
     */
    private boolean checkSecondPwd() {
        boolean secondPwdValidate = verifyRepeatPwd();
        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(secondPwdValidate ? GONE : VISIBLE);
        }
        return secondPwdValidate;
    }


    private void initSoftInputListener() {
        mUserNameEditText.setOnEditorActionListener(this);
        mFirstPwdEditText.setOnEditorActionListener(this);
        mSecondPwdEditText.setOnEditorActionListener(this);
    }

    private void initTextChangedListener() {
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTypedUserName = mUserNameEditText.getText().toString();
                // Mute validation keeps typing from toggling error tips; tips change only through
                // triggerValidate.
                triggerMuteValidate();
            }
        });
        mFirstPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFirstPwd = mFirstPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });
        mSecondPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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

    /**
     * Fails on empty input. Otherwise it passes outright after setUserFirstName, or else defers to
     * StringUtil.compareIgnoreDot against the name captured at init.
     */
    private boolean verifyUserName() {
        if (TextUtils.isEmpty(mTypedUserName)) {
            return false;
        } else {
            if (mIsCheckUserFistName) {
                return true;
            } else {
                return StringUtil.compareIgnoreDot(mTypedUserName, mLocalUserName);
            }
        }
    }

    private boolean verifyFirstPwd() {
        if (TextUtils.isEmpty(mFirstPwd)) {
            return false;
        } else {
            return PassWordEffectiveHelper.isEffectiveLength(mFirstPwd) && PassWordEffectiveHelper.isEffectivePassword(mFirstPwd);
        }
    }

    /**
     * Passes only when the repeat is non-empty and TextUtils.equals the first entry. For example,
     * first "abc123" with repeat "abc123" passes, while repeat "abc12" fails. It does not recheck
     * the first password itself; the order of checks in the trigger methods covers that.
     */
    private boolean verifyRepeatPwd() {
        if (TextUtils.isEmpty(mSecondPwd)) {
            return false;
        } else {
            return TextUtils.equals(mFirstPwd, mSecondPwd);
        }
    }

    /**
     * Hides the keyboard only when the context is an Activity, because hideSoftKeyboard takes one.
     * Validation with tips runs either way.
     */
    public void hideKeyboardAndValidate() {
        if (getContext() instanceof Activity) {
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        }
        triggerValidate();
    }

    public String getUserName() {
        return mUserNameEditText.getText().toString();
    }

    /**
     * Runs the same chain as triggerValidate but through the verify methods, so no tip visibility
     * changes. The first failure disables the hook view and skips the remaining checks.
     */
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

    /**
     * Checks run in order: name, first password, then repeat. A failure returns early, so the tips
     * of later fields keep their previous visibility. For example, a wrong name leaves an old
     * repeat-password tip as it was.
     */
    public void triggerValidate() {
        if (mHookView == null) {
            return;
        }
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
     * 只显示用户名的第一个字符，其余最多用3个*代替
     */
    private void setUserNameTip() {
        // Masks the logged-in name: "abcdef" gives prefix "a" and min(5, 3) = 3 stars, which is
        // "a***". A one-character name gives no prefix and no stars.
        String userName = CommonUtil.nonNullStr(LoginManager.getInstance().getUserName());
        String prefix = userName.length() > 1 ? userName.substring(0, 1) : "";
        int length = userName.length() > 1 ? userName.length() - 1 : 0;
        length = Math.min(length, 3);
        StringBuilder stringBuilder = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            stringBuilder.append("*");
        }
        setUserNameTip(stringBuilder.toString());
    }

    public void setUserNameTip(String tip) {
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", tip));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus validates; gaining focus is ignored, so tips do not change as the user
        // enters a field.
        if (hasFocus) {
            return;
        }
        triggerValidate();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers an enter key press as well as the next and done actions.
        boolean isEnter = actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL;
        if (isEnter) {
            triggerValidate();
        }
        // Returning false leaves the action unconsumed, so the keyboard still moves focus or
        // closes as it normally would.
        return false;
    }
}
