/*
 * Lets the user change a student's id and name and submit them to the server. show() starts it
 * from a fragment with the SpaceStudent in the intent, and initParams reads it back. bindDatas
 * prefills both fields and attaches one shared watcher, so every edit re-runs setSubmitBtnStatus.
 * The right title text calls submit(), which on success shows a toast, returns RESULT_OK and
 * closes.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.util.Api;

public class SpaceEditMemberActivity extends XLBaseActivity {

    private SpaceStudent spaceStudent;

    private XLActionbarLayout mActionbarLayout;
    private NoEmojiMaterialEditText mEtUserId, mEtName;

    private static final String PARAM_STUDENT = "PARAM_STUDENT";

    /**
     * Does nothing when the fragment is null or has no context; the result is delivered to the
     * fragment with the given requestCode.
     */
    public static void show(Fragment fragment, SpaceStudent student, int requestCode) {
        Context context = fragment != null ? fragment.getContext() : null;
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SpaceEditMemberActivity.class);
        intent.putExtra(PARAM_STUDENT, student);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_edit_member);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            spaceStudent = (SpaceStudent) intent.getSerializableExtra(PARAM_STUDENT);
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_space_edit_member);
        mEtUserId = (NoEmojiMaterialEditText) bindView(R.id.et_user_id_space_edit_member);
        mEtName = (NoEmojiMaterialEditText) bindView(R.id.et_name_space_edit_member);
    }

    @Override
    public void bindDatas() {
        // Without a student both fields start empty, so the check below leaves the button
        // disabled.
        if (spaceStudent != null) {
            mEtUserId.setText(spaceStudent.getId());
            mEtName.setText(spaceStudent.getName());
        }
        // Both id and name edits re-check the submit button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEtName.addTextChangedListener(watcher);
        mEtUserId.addTextChangedListener(watcher);

        // Runs once after prefilling, so the button's state matches the initial text before any
        // edit fires the watcher.
        setSubmitBtnStatus();
    }

    /**
     * Enables submit only when the id is non-empty and the name has at least two characters. For
     * example, id "123" with name "A" stays disabled, while "AB" enables it.
     */
    private void setSubmitBtnStatus() {
        mActionbarLayout.getTitleRightTextView().setEnabled(
                !TextUtils.isEmpty(mEtUserId.getText()) && !TextUtils.isEmpty(mEtName.getText())
                        && mEtName.getText().length() >= 2
        );
    }

    /**
     * Sends both fields exactly as typed, without trimming. Failure shows the server message or a
     * default text and leaves the form open.
     */
    private void submit() {
        Api.ready.updateStudentInfo(mEtUserId.getText().toString(), mEtName.getText().toString())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.toastBottom(getApplicationContext(), "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            submit();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
