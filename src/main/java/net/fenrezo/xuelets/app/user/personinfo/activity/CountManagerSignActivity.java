/*
 * Edits the user's signature with a remaining-character counter based on 50 and saves it through
 * the user-info update request. show passes the current signature, and initViews fills the box and
 * places the cursor. The save text sends only the signature, passing null for the other profile
 * fields. On success the activity returns result code 1 with the new signature under
 * SIGN_CONTENT_RESULT and closes; on failure it shows a toast and stays open.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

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
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class CountManagerSignActivity extends XLBaseActivity implements View.OnClickListener {
    public static final String SIGN_CONTENT_RESULT = "sign_content_result";
    private static final String SIGN_CONTENT = "sign_content";
    private EditText mEditText;
    private TextView mAvailableTextCountTextView;
    private final int MAX_LIMIT = 50;

    public static void show(final Activity activity, final int requestCode, String signContent) {
        Intent intent = new Intent();
        intent.putExtra(SIGN_CONTENT, signContent);
        show(activity, requestCode, intent, CountManagerSignActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_person_information_count_sign);
        // initViews is called here after setContentView, since its view lookups need the layout in
        // place.
        initViews();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mAvailableTextCountTextView = bindView(R.id.count_manager_sign_word_number);
        mEditText = bindView(R.id.count_manager_sign);
        String signContent = getIntent().getStringExtra(SIGN_CONTENT);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count, e.g. "hello" shows 50 - 5 = 45. No length filter is set here,
                // so text longer than 50 shows a negative count.
                mAvailableTextCountTextView.setText(MAX_LIMIT - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setText(signContent);

        // The cursor goes to the end of the text, but no further than MAX_LIMIT.
        int length = signContent.length();
        if (length > MAX_LIMIT) {
            length = MAX_LIMIT;
        }
        mEditText.setSelection(length);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_text) {
            updateUserInfo(null, null, null, null,
                    mEditText.getText().toString());
        }
    }


    /***
     * 调用接口,向服务器发起修改请求
     */
    protected void updateUserInfo(String nickname, String gender, String birthday,
                                  String address, final String signature) {
        displayLoadingDlg("修改中...");
        // Every parameter is passed through to the request; the click handler supplies only the
        // signature.
        Api.ready.updateUserInfo(nickname, gender, birthday, address,
                signature).request(new ReqCallBack<RE_UpdateUserInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserInfo result) {
                dismissLoadingDlg();
                Intent intent = new Intent();
                // The result carries the submitted signature itself, captured as a final
                // parameter, not a value read from the response.
                intent.putExtra(SIGN_CONTENT_RESULT, signature);
                setResult(1, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The server's error message is not shown; every failure gets the same toast.
                showToast("修改失败");
            }
        });
    }
}
