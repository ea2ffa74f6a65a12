/*
 * Numeric password field held to PASSWORD_LENGTH characters by an input filter; a text watcher
 * passes the text to the callback whenever it reaches that length.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 六位数字密码输入框：输满六位时把密码交给 InputCallback
 */
public class GridPasswordView extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 6;

    private InputCallback mInputCallback;

    public interface InputCallback {
        void onFinish(String password);
    }

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any filters from XML; longer input is cut to six, so the check below sees at
        // most six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, including setText; deleting a
                // digit and retyping it fires again.
                if (s.length() == PASSWORD_LENGTH && mInputCallback != null) {
                    mInputCallback.onFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallback(InputCallback inputCallback) {
        mInputCallback = inputCallback;
    }

    /**
     * Overload for String arguments; a CharSequence goes to the base setText and skips the cursor
     * move.
     */
    public void setText(String text) {
        super.setText(text);
        if (text != null) {
            // min keeps the cursor inside the filtered text: "1234567" is cut to six and the
            // cursor lands at 6.
            setSelection(Math.min(text.length(), PASSWORD_LENGTH));
        }
    }
}
