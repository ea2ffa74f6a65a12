/*
 * Shows a red error hint under a password field, with text size 12. When the linked EditText loses
 * focus, its text is checked first for length and then for content using PassWordEffectiveHelper.
 * The view then either becomes visible with the matching message or hides itself, and it also
 * hides whenever the field regains focus. setRefEditText must have stored a non-null field before
 * showErrorTips runs, because showErrorTips reads that field directly.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.accountsecurity.util.PassWordEffectiveHelper;

public class PassWordEffectiveCheckView extends AppCompatTextView {
    private EditText mEditText;

    public PassWordEffectiveCheckView(Context context) {
        this(context, null);
    }

    public PassWordEffectiveCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordEffectiveCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setTextColor(Color.parseColor("#FF5252"));
        setTextSize(12);
    }

    /**
     * This replaces any focus listener already on the field. Passing null stores null and attaches
     * nothing, but showErrorTips still needs a non-null field.
     */
    public void setRefEditText(EditText editText) {
        mEditText = editText;
        if (mEditText == null) {
            return;
        }
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showErrorTips();
                } else {
                    PassWordEffectiveCheckView.this.setVisibility(GONE);
                }
            }
        });
    }

    public void showErrorTips() {
        String curValue = mEditText.getText().toString();
        // Length is tested before content, so a string that is too short shows only the length
        // message, even if its characters would also be rejected.
        if (!PassWordEffectiveHelper.isEffectiveLength(curValue)) {
            setVisibility(VISIBLE);
            setText(getResources().getString(R.string.pwd_length_error_tips));
        } else if (!PassWordEffectiveHelper.isEffectivePassword(curValue)) {
            setVisibility(VISIBLE);
            setText(getResources().getString(R.string.pwd_content_error_tips));
        } else {
            setVisibility(GONE);
        }
    }
}
