/*
 * Shows one labelled text-input row of a log edit form, with a red dot marking the field as
 * required. Setters return the view for chaining, and getContent and isInputFitMustFill read the
 * trimmed text. The view watches its own edits to switch the input's text size between the empty
 * and filled states.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.R;

public class LogEditInputItemView extends LinearLayout implements TextWatcher {
    /**
     * Its visibility doubles as the required flag that isInputFitMustFill reads.
     */
    private View mViewRedDot;
    private TextView mTvLabel;
    private EditText mEtContent;

    public LogEditInputItemView(Context context) {
        super(context);
        initView();
    }

    public LogEditInputItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogEditInputItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.oa_item_merge_logedit_input, this);
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
        mViewRedDot = findViewById(R.id.view_oaLogItemInput_redDot);
        mTvLabel = findViewById(R.id.tv_oaLogItemInput_label);
        mEtContent = findViewById(R.id.et_oaLogItemInput_content);
        mEtContent.addTextChangedListener(this);
    }

    public LogEditInputItemView setShowRedDot(boolean show) {
        // INVISIBLE rather than GONE keeps the dot's space, so labels stay aligned whether or not
        // the field is required.
        mViewRedDot.setVisibility(show ? VISIBLE : INVISIBLE);
        return this;
    }

    public LogEditInputItemView setLabel(String pLabel) {
        // The label passes through CommonUtil.getAvailableStr with "" as the fallback.
        mTvLabel.setText(CommonUtil.getAvailableStr(pLabel, ""));
        return this;
    }

    public LogEditInputItemView setContent(String pContent) {
        mEtContent.setText(CommonUtil.getAvailableStr(pContent, ""));
        return this;
    }

    public String getContent() {
        return mEtContent.getText().toString().trim();
    }

    /**
     * Optional fields (dot not visible) always pass. Required ones need text that is non-empty
     * after trimming, so "   " fails.
     */
    public boolean isInputFitMustFill() {
        boolean result = true;
        if (mViewRedDot.getVisibility() == VISIBLE) {
            result = !TextUtils.isEmpty(mEtContent.getText().toString().trim());
        }

        return result;
    }

    public EditText getEtContent() {
        return mEtContent;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(mEtContent.getText())) {
            mEtContent.setTextSize(13.0f);
        } else {
            mEtContent.setTextSize(15.0f);
        }
    }
}
