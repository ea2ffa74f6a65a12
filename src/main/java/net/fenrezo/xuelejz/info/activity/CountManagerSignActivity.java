/*
 * Edits a signature against a fixed character budget: the caller passes the current text as an
 * extra, the screen shows how many characters remain, and the right title action sends the text to
 * the user-info update endpoint. On success the new text goes back to the caller with
 * RESULT_FIRST_USER, and the left title image cancels with RESULT_CANCELED.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;

public class CountManagerSignActivity extends XLBaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private TextView mAvailableTextCountTextView;
    /**
     * The character budget drives both the remaining-count label and the cap on the initial cursor
     * position.
     */
    private final int MAX_LIMIT = 50;

    public static void show(Activity activity, int requestCode, String content) {
        Intent intent = new Intent();
        // initViews reads the text back under this same key, so the two keys must match.
        intent.putExtra("count_manager_education", content);
        show(activity, requestCode, intent, CountManagerSignActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_count_sign);
        // initViews is called only after setContentView, because it binds views from that layout.
        initViews();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mAvailableTextCountTextView = bindView(R.id.count_manager_sign_word_number);
        mEditText = bindView(R.id.count_manager_sign);
        String content = getIntent().getStringExtra("count_manager_education");
        // The watcher is attached before setText so that the counter is also filled in for the
        // initial content.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the budget minus the current length, so 12 characters give "38"; text
                // longer than the budget gives a negative number.
                mAvailableTextCountTextView.setText(MAX_LIMIT - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setText(content);
        int contentLength = content.length();
        // Puts the cursor at the end of the text but no further than MAX_LIMIT, so 60 characters
        // leave it at position 50.
        int selectionLength = contentLength > MAX_LIMIT ? MAX_LIMIT : contentLength;
        mEditText.setSelection(selectionLength);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // Only the signature is sent; the other profile fields are passed as null.
                updateUserInfo(null, null, null, null, mEditText.getText().toString());
                break;
        }
    }

    protected void updateUserInfo(final String nickname, final String sex, final String birthday, final String headImage, final String signature) {
        displayLoadingDlg("修改中...");
        Api.ready.updateUserInfo(nickname, sex, birthday, headImage, signature).request(new ReqCallBack<RE_UpdateUserInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                Intent intent = new Intent();
                // The caller reads the saved text from "allsigncontent"; the signature parameter
                // is final so the callback can use it.
                intent.putExtra("allsigncontent", signature);
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // On failure the screen stays open with the typed text, so the user can try again.
                showToast("修改失败");
            }
        });
    }
}
