/*
 * Edits one contact field: signature, QQ, address or name, chosen by the PARAM_TYPE extra.
 * initViews reads the type and sets the title, the minimum and maximum lengths and, for QQ,
 * numeric input. It then fills the box with PARAM_CONTENT, and a watcher keeps a
 * remaining-character counter current. Saving checks the minimum length and calls the presenter
 * method for the type. The presenter reports back through ContactInfoModifyView, whose success
 * path returns the type and new content with RESULT_OK. onDestroy detaches that view so late
 * callbacks do nothing.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.presenter.ContactInfoPresenter;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;

/**
 * Description：联系信息:修改 ,修改个性签名、QQ、地址等
 */
public class ContactInfoModifyActivity extends XLBaseActivity implements View.OnClickListener {
    /**
     * Type codes; the same value is sent back under PARAM_TYPE in the result so the caller knows
     * which field changed.
     */
    public static final int TYPE_SIGN = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_ADDR = 2;
    public static final int TYPE_NAME = 3;
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_CONTENT = "param_content";
    private int mModifyType;
    private EditText mEditText;
    /**
     * Defaults used for TYPE_SIGN and unknown types: no minimum and at most 50 characters.
     * initViews overwrites them for the other types before any text is set.
     */
    private int mMinLimit = 0;
    private int mMaxLimit = 50;
    private TextView mAvailableTextCountTextView;

    @IntDef({TYPE_SIGN, TYPE_QQ, TYPE_ADDR, TYPE_NAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private ContactInfoModifyView mContactView;
    private PersonInfoContract.ContactInfoPresenter mContactInfoPresenter;

    public static void show(Activity activity, int requestCode, @Type int signType, String signContent) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, signType);
        // A null content becomes "" so the editor and its cursor code always receive a string.
        intent.putExtra(PARAM_CONTENT, signContent == null ? "" : signContent);
        show(activity, requestCode, intent, ContactInfoModifyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_personinfo_count_sign);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mAvailableTextCountTextView = bindView(R.id.count_manager_sign_word_number);
        mEditText = bindView(R.id.count_manager_sign);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left. mMaxLimit is read on every change, so the per-type
                // limit set below applies once setText runs. Example: TYPE_NAME with "ab" shows 20
                // - 2 = 18.
                mAvailableTextCountTextView.setText(String.valueOf(mMaxLimit - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Intent intent = getIntent();
        // A missing type extra falls back to the signature editor.
        mModifyType = intent.getIntExtra(PARAM_TYPE, ContactInfoModifyActivity.TYPE_SIGN);
        String content = intent.getStringExtra(PARAM_CONTENT);

        String titleText;

        switch (mModifyType) {
            case ContactInfoModifyActivity.TYPE_ADDR:
                titleText = "修改地址";
                mMinLimit = 5;
                mMaxLimit = 60;
                break;
            case ContactInfoModifyActivity.TYPE_QQ:
                titleText = "修改QQ";
                mMinLimit = 5;
                mMaxLimit = 60;
                // QQ entries get the numeric keyboard only.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case ContactInfoModifyActivity.TYPE_NAME:
                titleText = "修改名字";
                mMinLimit = 2;
                mMaxLimit = 20;
                break;
            case ContactInfoModifyActivity.TYPE_SIGN:
            default:
                titleText = "修改个性签名";
                break;
        }

        // The length filter applies to both typed text and the setText call below, so stored
        // content longer than mMaxLimit is cut to that length.
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLimit)};
        mEditText.setFilters(filters);
        if (mMinLimit > 0) {
            mEditText.setHint("最少" + mMinLimit + "个字");
        }

        mEditText.setText(content);
        // The cursor goes to the end of the text, clamped to mMaxLimit so setSelection stays
        // within the filtered text.
        int length = TextUtils.isEmpty(mEditText.getText()) ? 0 : mEditText.getText().length();
        if (length > mMaxLimit) {
            length = mMaxLimit;
        }
        mEditText.setSelection(length);

        ((XLActionbarLayout) bindView(R.id.xlbar_title)).setTitle(titleText);

        // The presenter is given the view wrapper rather than the activity; the activity keeps the
        // presenter to call its modify methods.
        mContactView = new ContactInfoModifyView(this);
        mContactInfoPresenter = new ContactInfoPresenter(mContactView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {

            String modifiedContent = mEditText.getText().toString();
            // Example: with TYPE_ADDR, "abcd" (4 < 5) shows the minimum toast and sends nothing.
            // For signatures the minimum is 0, so even empty text is submitted.
            if (modifiedContent.length() < mMinLimit) {
                ToastUtil.toastBottom(this, "最少" + mMinLimit + "个字");
                return;
            }

            switch (mModifyType) {
                case ContactInfoModifyActivity.TYPE_ADDR:
                    mContactInfoPresenter.modifyAddr(modifiedContent);
                    break;
                case ContactInfoModifyActivity.TYPE_QQ:
                    mContactInfoPresenter.modifyQQ(modifiedContent);
                    break;
                case ContactInfoModifyActivity.TYPE_NAME:
                    mContactInfoPresenter.modifyName(modifiedContent);
                    break;
                default:
                    mContactInfoPresenter.modifySign(modifiedContent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the wrapper's activity reference so later presenter callbacks find isAlive false
        // and skip all UI work.
        mContactView.destroy();
        super.onDestroy();
    }

    /**
     * Adapter between the presenter and the activity; each callback that touches the activity
     * first checks isAlive.
     */
    private static class ContactInfoModifyView implements PersonInfoContract.ContactInfoView {

        private ContactInfoModifyActivity activity;

        ContactInfoModifyView(ContactInfoModifyActivity activity) {
            this.activity = activity;
        }

        void destroy() {
            activity = null;
        }

        boolean isAlive() {
            return activity != null;
        }

        @Override
        public void setPresenter(@NonNull PersonInfoContract.ContactInfoPresenter presenter) {

        }

        @Override
        public void displayLoadDialog() {
            // Also skipped while the activity is finishing, so no dialog opens on a closing
            // screen.
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg("修改中...");
            }
        }

        @Override
        public void displayLoadDialog(@StringRes int textID) {
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg(textID);
            }
        }

        @Override
        public void dismissLoadDialog() {
            if (isAlive()) {
                activity.dismissLoadingDlg();
            }
        }

        @Override
        public void displayReqError(String errorMsg) {
            if (isAlive()) {
                ToastUtil.toastBottom(activity, errorMsg);
            }
        }

        @Override
        public void onModifySignSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyQQSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyAddrSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyNameSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        /**
         * Returns RESULT_OK with the type and the saved content under the same keys used to start
         * the screen, then closes.
         */
        private void onModifySuccess(@NonNull String content) {
            if (isAlive()) {
                ToastUtil.toastBottom(activity, "修改成功");
                Intent intent = new Intent();
                intent.putExtra(ContactInfoModifyActivity.PARAM_TYPE, activity.mModifyType);
                intent.putExtra(ContactInfoModifyActivity.PARAM_CONTENT, content);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

}
