/*
 * Builds a row of equal-width single-line inputs separated by a fixed symbol, moves focus forward
 * when a field fills up, and on request joins all fields with that symbol. The attributes read in
 * init give the field count, the per-field length cap and the separator. The fields are built in a
 * posted runnable, so they exist only after the view's message queue has run it. The layout
 * registers itself as the focus and text listener on every field: focus changes record the current
 * field, and text changes use that record to move focus forward.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.app.oa.R;

/**
 * 分批编辑文本输入框
 *
 * <pre>
 *     将预 item_count 个 {@link EditText} 均分窗口显示,
 *     同时支持在输入第 editText_maxLength 字后跳转下一个 {@link EditText}
 *
 *     collectString() 以 filter_symbol 拼接所有 {@link EditText} 中的文本
 * </pre>
 */
public class EditTextListLayout extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Fields in left-to-right order; an index into this list is what afterTextChanged advances.
     */
    private List<EditText> mEditTextList = new ArrayList<>();

    /**
     * The field that most recently gained focus; null until any field has been focused.
     */
    private EditText mEtCurrentFocus;
    // item数量
    private int count;
    // item 长度
    private int editTextMaxLength;
    // item 拼接
    private String mContactSymbol = "";

    public EditTextListLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EditTextListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextListLayout);
        // Defaults when the attributes are absent are 6 fields of up to 2 characters each, and an
        // empty separator below.
        count = typedArray.getInt(R.styleable.EditTextListLayout_etl_item_count, 6);
        editTextMaxLength = typedArray.getInt(R.styleable.EditTextListLayout_etl_editText_maxLength, 2);
        mContactSymbol = typedArray.getString(R.styleable.EditTextListLayout_etl_filter_symbol);
        typedArray.recycle();

        if (mContactSymbol == null) {
            mContactSymbol = "";
        }

        // Deferred through post, so generateEditList runs after construction; until then
        // collectString returns an empty string and checkAllInput returns true, because the list
        // is empty.
        post(new Runnable() {
            @Override
            public void run() {
                generateEditList(count, editTextMaxLength, mContactSymbol);
            }
        });
    }

    private void generateEditList(int count, int editTextMaxLength, String filterSymbol) {
        removeAllViews();
        mEditTextList.clear();
        // Zero width with weight 1 splits the width equally among the fields; separators are added
        // with the layout's default params.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        // One shared length filter caps each field at editTextMaxLength characters, which is also
        // the threshold afterTextChanged uses.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(editTextMaxLength);

        TextView textView = null;

        for (int i = 0; i < count; i++) {
            EditText editText = new NoEmojiEditText(getContext());
            editText.setFilters(inputFilters);
            editText.setSingleLine();
            // The last field's keyboard action is Done, and every other field's is Next.
            editText.setImeOptions(i < count - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
            addView(editText, params);

            editText.setOnFocusChangeListener(this);
            editText.addTextChangedListener(this);
            mEditTextList.add(editText);

            textView = new TextView(getContext());
            textView.setText(filterSymbol);
            textView.setTextColor(0xFF757575);
            addView(textView);
        }

        // 去掉末尾多余的分隔符
        if (textView != null) {
            // A separator follows every field, so removing the final one leaves count - 1
            // separators; with count 0 none was created.
            removeView(textView);
        }
    }

    public String collectString() {
        StringBuilder builder = new StringBuilder();
        for (EditText editText : mEditTextList) {
            // Every field is prefixed by the separator and the leading one is cut off below; for
            // example, separator "-" with fields "ab" and "cd" builds "-ab-cd" and returns
            // "ab-cd".
            builder.append(mContactSymbol).append(editText.getText());
        }
        if (builder.length() > 0) {
            return builder.substring(mContactSymbol.length());
        }
        return "";
    }

    /**
     * True only when no field is empty; it does not check that the fields are full.
     */
    public boolean checkAllInput() {
        for (EditText editText : mEditTextList) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Advancing starts from the recorded focused field; with 6 fields and a cap of 2, typing
        // the second character in field 0 moves focus to field 1, while filling field 5 leaves
        // focus in place because index 6 is not below count.
        int length = s.toString().length();
        if (length >= this.editTextMaxLength && mEtCurrentFocus != null) {
            int index = mEditTextList.indexOf(mEtCurrentFocus);
            index++;
            if (index < count) {
                EditText nextEditText = mEditTextList.get(index);
                nextEditText.requestFocus();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the record unchanged; only a field that gains focus replaces it.
        if (hasFocus) {
            mEtCurrentFocus = (EditText) v;
        }
    }
}
