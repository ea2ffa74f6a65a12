/*
 * Abstract base for login screens that binds a shared layout: a splash image taken from a cached
 * download or a subclass default, username, password and verification-code fields, a user avatar
 * and the login button. Every text change and focus change in the three fields routes to updateUI,
 * which recomputes whether login is allowed and which field label icons are lit. The verification
 * code counts only while its panel is visible, and is compared case-insensitively with the Code
 * singleton. Subclasses supply getDefaultResId and use the helpers loadHead and
 * getAccountPopWindowHeight.
 */
package net.fenrezo.xuelets.app.user.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;

public abstract class LoginBaseActivity extends XLBaseActivity implements TextWatcher, View.OnFocusChangeListener, ClearEditText.ClearEditTextListener {

    public static final String ACCOUNT_FREEZING_CODE = "107";
    /**
     * Caps the rows counted by getAccountPopWindowHeight.
     */
    private static final int MAX_ACCOUNT_WINDOW_VISIBLE_ROW = 3;
    protected ImageView mImageView;// 启动页图片
    protected ImageView mIvUserNameSelector;//选择用户名框
    protected ImageView mIvUserHeader;//用户头像
    protected Button mBtnLoginSubmit;//登录按钮

    /**
     * Shown while the avatar loads, when it fails and when no avatar URL is given.
     */
    private static final int DEFAULT_LOGIN_AVATAR = R.mipmap.icon_login_header_default;
    protected ImageView mIvUserNameLab, mIvPasswordLab, mIvCodeLab;
    protected TextView mTvForgetPassword;//忘记密码
    protected TextView mTvNewStudent;//新生注册

    protected View mBgContainer;
    protected View mViewHeadContainer;
    protected View mVerificationContainer;

    protected LinearLayout mContainerViewGroup;//登录界面容器
    protected ClearEditText mUserNameEditText, mPasswordEditText, mCodeEditText;//用户名、密码、验证码框
    protected ImageView mIvRefreshCode;//刷新验证码
    /**
     * Taken from Code.getInstance() in initViews; its getCode() is what the typed verification
     * code must match.
     */
    protected Code code;

    protected ImageOption mHeaderImageOption;//头像的选项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitCutSpace(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login_base);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.fl_splash_content);
        mImageView = (ImageView) bindView(R.id.iv_splash);// 图片
        mBgContainer = bindView(R.id.bg_container);// 登录背景
        mIvUserNameLab = (ImageView) bindView(R.id.iv_login_name_lab);
        mIvPasswordLab = (ImageView) bindView(R.id.iv_login_password_lab);
        mIvCodeLab = (ImageView) bindView(R.id.iv_code_lab);
        mIvRefreshCode = (ImageView) bindViewWithClick(R.id.login_reset_verification_code);
        mTvForgetPassword = (TextView) bindViewWithClick(R.id.login_forgot_password);
        mIvUserHeader = (ImageView) bindViewWithClick(R.id.iv_login_userHead);
        mIvUserNameSelector = (ImageView) bindViewWithClick(R.id.select);
        mContainerViewGroup = (LinearLayout) bindView(R.id.ll_login_container);
        mBtnLoginSubmit = (Button) bindViewWithClick(R.id.login_submit);
        mVerificationContainer = bindView(R.id.login_verification_code_pan);
        mUserNameEditText = (ClearEditText) bindView(R.id.login_id);
        mPasswordEditText = (ClearEditText) bindView(R.id.login_password);
        mCodeEditText = (ClearEditText) bindView(R.id.login_verification_code);
        mViewHeadContainer = findViewById(R.id.fl_login_userContainer);
        // The shadow background is set only from Lollipop onward; older versions keep the layout's
        // own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewHeadContainer.setBackgroundResource(R.drawable.circle_shadow_2b2b2b_43);
        }

        // Only username and password get clear buttons' callbacks; see onClear.
        mUserNameEditText.setClearEditTextListener(this);
        mPasswordEditText.setClearEditTextListener(this);

        // All three fields share this activity as TextWatcher and focus listener, and both paths
        // end in updateUI.
        mUserNameEditText.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mCodeEditText.addTextChangedListener(this);

        mUserNameEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mCodeEditText.setOnFocusChangeListener(this);

        mTvNewStudent = (TextView) bindViewWithClick(R.id.tv_new_student);

        // Built once and reused by every loadHead call.
        mHeaderImageOption = new ImageOption();
        mHeaderImageOption.setErrorDrawableId(DEFAULT_LOGIN_AVATAR);
        mHeaderImageOption.setLoadingDrawableId(DEFAULT_LOGIN_AVATAR);

        code = Code.getInstance();

        // updateUI reads code and the bound views, so it must run after they are assigned above.
        loadBgCache();
        updateUI();
        setTopImageY();
    }

    private void setTopImageY() {
        // Moves the splash image up by 40% of the screen height, e.g. 1920 px gives dy 768 and a
        // translationY of -768.
        int dy = (int) (DisplayUtil.getScreenHeight() * 0.4f);
        mImageView.setTranslationY(-dy);
    }

    protected void hideKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateUI();
    }

    /**
     * A label icon is enabled when its field has text or holds focus; the code label instead needs
     * a case-insensitive match with the current code, or focus. getCurrentFocus may return null,
     * in which case no field counts as focused.
     */
    private void updateUI() {

        View focusView = getCurrentFocus();

        mBtnLoginSubmit.setEnabled(isLoginEnable());

        mIvUserNameLab.setEnabled(!UIUtils.isTextViewEmpty(mUserNameEditText) || focusView == mUserNameEditText);
        mIvPasswordLab.setEnabled(!UIUtils.isTextViewEmpty(mPasswordEditText) || focusView == mPasswordEditText);

        boolean codeMatched = code != null && CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString());
        mIvCodeLab.setEnabled(codeMatched || focusView == mCodeEditText);
    }

    /**
     * Requires non-empty username and password; while the verification panel is visible the code
     * must also be non-empty and equal ignoring case, e.g. "aB3d" typed as "AB3D" passes. A hidden
     * panel skips the code check entirely.
     */
    protected boolean isLoginEnable() {

        if (UIUtils.isTextViewEmpty(mUserNameEditText)) {
            return false;
        }

        if (UIUtils.isTextViewEmpty(mPasswordEditText)) {
            return false;
        }
        if (mVerificationContainer.getVisibility() == View.VISIBLE && UIUtils.isTextViewEmpty(mCodeEditText)) {
            return false;
        }

        return mVerificationContainer.getVisibility() != View.VISIBLE
                || CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString());

    }

    /**
     * Clearing the username also empties the password; that setText fires afterTextChanged, which
     * refreshes the button state.
     */
    @Override
    public void onClear(ClearEditText clearEditText) {
        if (clearEditText == mUserNameEditText) {
            mPasswordEditText.setText("");
        }
    }

    /**
     * Reads cached splash metadata as JSON; a missing entry or missing image file falls back to
     * the subclass's default drawable.
     */
    private void loadBgCache() {
        SplashHelper.RE_SplashImage splashImage = XLDataManager.getAsObjectByJson(XLDataType.Cache, "system/startupImageRESULT_SPLASH", SplashHelper.RE_SplashImage.class);
        Bitmap bmp = null;
        if (splashImage != null) {
            bmp = getImageBitmap(splashImage);
        }

        if (bmp != null) {
            mImageView.setImageBitmap(bmp);
        } else {
            Drawable drawable = getResources().getDrawable(getDefaultResId());
            mImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Fallback splash drawable used when no cached splash bitmap is available.
     */
    public abstract int getDefaultResId();

    /**
     * 获取缓存启动页图片
     */
    private Bitmap getImageBitmap(SplashHelper.RE_SplashImage splashImage) {
        File file = null;
        if (splashImage != null) {
            // The cache file name is the MD5 of the image URL plus the URL's file extension, under
            // the cache download directory's splash folder.
            String cacheName = String.format("%s/%s.%s", XLFileManager.getDownloadDir(XLDataType.Cache) + "/splash/",
                    MD5Util.md5(splashImage.imageUrl), XLFileExtension.getFileExtension(splashImage.imageUrl));
            file = new File(cacheName);
        }

        if (file != null && file.exists()) {
            int screenHeight = DisplayUtil.getScreenHeight();
            // Asks for a bitmap sized to the screen width and height, using 1920 as the height
            // when the reported screen height is not positive.
            return BitmapUtil.getBitmapFromFile(file, DisplayUtil.getScreenWidth(), screenHeight > 0 ? screenHeight : 1920);
        } else {
            return null;
        }
    }

    /**
     * Does nothing if the avatar view is null and shows the default avatar for an empty URL;
     * otherwise loads asynchronously, and both callbacks re-check the view before using it.
     */
    protected void loadHead(final String headUrl) {
        if (mIvUserHeader == null) {
            return;
        }

        if (TextUtils.isEmpty(headUrl)) {
            mIvUserHeader.setImageResource(DEFAULT_LOGIN_AVATAR);
            return;
        }

        ImageManager.loadDrawable(this, headUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bmp) {
                if (mIvUserHeader != null) {
                    mIvUserHeader.setImageDrawable(drawable);
                }
            }

            @Override
            public void onFail() {
                if (mIvUserHeader != null) {
                    mIvUserHeader.setImageResource(DEFAULT_LOGIN_AVATAR);
                }
            }

        }, mHeaderImageOption);
    }

    /**
     * Height is min(account count, 3) rows of 44 dp converted to pixels, e.g. 5 accounts give 3 ×
     * dip2px(44); an empty list gives 0.
     */
    protected int getAccountPopWindowHeight(List allAccounts) {
        int itemHeight = DisplayUtil.dip2px(44);
        if (CommonUtil.isEmpty(allAccounts)) {
            return 0;
        }
        return Math.min(allAccounts.size(), MAX_ACCOUNT_WINDOW_VISIBLE_ROW) * itemHeight;
    }

    /**
     * Re-runs updateUI so the label icons follow focus even when no text changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateUI();
    }
}
