/*
 * Collects the relative's name, the target id or phone number, and an image captcha for the first
 * invite step. The captcha is drawn by an XLTask, first from bindDatas and again on each tap of
 * the image. The shown code is replaced only when a bitmap comes back. canNext checks the fields
 * in order, and the host activity reads the trimmed name and id through the getters. The keyboard
 * Done action casts the host to InviteFragmentActivity and calls its doFragmentNext.
 */
package net.fenrezo.xuelejz.info.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.xuelejz.R;

public class InviteInputFragment extends XLBaseFragment {
    public static final String TAG = "InviteInputFragment";
    private static final String ARGS_RELATIVE_NAME = "args_relative_name";

    private EditText mRelativeNameEdit;
    private EditText mTargetUserIDEdit;

    private String mRelativeName;
    private TextView mTargetTypeView;
    private TextView mResultErrorView;

    // 输入框
    private EditText verifyCodeEdit;
    // 图片
    protected ImageView img_verificationCode;
    //验证码实体
    protected Code code;
    // 验证码字符串
    private static final String VERIFICATION_CHARS = null;

    /**
     * A null or empty name leaves the name field blank, because initViews sets text only when the
     * name is not empty.
     */
    public static InviteInputFragment newInstance(String relativeName) {
        InviteInputFragment fragment = new InviteInputFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGS_RELATIVE_NAME, relativeName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRelativeName = getArguments().getString(ARGS_RELATIVE_NAME);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_input;
    }

    @Override
    protected void initViews() {
        mRelativeNameEdit = (EditText) bindView(R.id.relative_name);
        mTargetUserIDEdit = (EditText) bindView(R.id.target_userid);
        mTargetTypeView = (TextView) bindView(R.id.invite_target_type);
        mResultErrorView = (TextView) bindView(R.id.invite_error_result);

        // 输入框
        verifyCodeEdit = (EditText) bindView(R.id.verify_code);
        // 图片
        img_verificationCode = (ImageView) bindViewWithClick(R.id.reset_verification_code);

        mTargetUserIDEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returns true for every editor action, so none reaches the default handling. Only Done
        // advances the flow.
        mTargetUserIDEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InviteFragmentActivity activity = (InviteFragmentActivity) getActivity();
                    activity.doFragmentNext();
                }
                return true;
            }
        });
        if (!TextUtils.isEmpty(mRelativeName)) {
            mRelativeNameEdit.setText(mRelativeName);
        }

        mTargetUserIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the target id clears the error text that setErrorString wrote after
                // a failed lookup.
                mResultErrorView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * @noinspection ConstantConditions
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_verification_code:// 重新获取验证码
                // 验证码
                createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void bindDatas() {
        // 验证码
        createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
    }

    @Override
    public boolean doAction(String action, Object extraData) {
        return false;
    }

    /**
     * Checks run in order and stop at the first failure, focusing that field: name, target id,
     * captcha entered, then captcha matched. The match lowercases both sides, so code "aB3d"
     * accepts "AB3D". The captcha entry is not trimmed, so "ab3d " fails, while the name and id
     * are trimmed.
     */
    public boolean canNext() {
        String name = mRelativeNameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            mRelativeNameEdit.requestFocus();
            showToast("请输入家长的称谓");
            return false;
        }

        String userID = mTargetUserIDEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userID)) {
            mTargetUserIDEdit.requestFocus();
            showToast("请输入家长的手机号码");
            return false;
        }

        // 验证
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            verifyCodeEdit.requestFocus();
            ToastUtil.xToast(R.string.login_please_input_code);
            return false;
        }

        if (code == null || !verifyCodeEdit.getText().toString().toLowerCase().equals(code.getCode().toLowerCase())) {
            verifyCodeEdit.requestFocus();
            ToastUtil.xToast(R.string.login_code_error);
            return false;
        }

        return true;
    }



    /**
     * Trims the same way canNext does, so the values checked are the values sent.
     */
    public String getRelativeName() {
        return mRelativeNameEdit.getText().toString().trim();
    }

    public String getTargetUserId() {
        return mTargetUserIDEdit.getText().toString().trim();
    }

    public void setErrorString(String tip) {
        mResultErrorView.setText(tip);
    }

    // 创建验证码
    protected void createVerificationCode(final String chars, final ImageView imageView) {
        new XLTask<Bitmap>() {
            private Code mNewCode;

            @Override
            protected Bitmap doInBackground() {
                mNewCode = Code.getInstance();
                return mNewCode.createBitmap(chars);
            }

            @Override
            protected void onSuccess(Bitmap task) {
                if (task == null) {
                    return;
                }
                code = mNewCode;
                imageView.setImageBitmap(task);
            }
        }.execute();
    }
}
