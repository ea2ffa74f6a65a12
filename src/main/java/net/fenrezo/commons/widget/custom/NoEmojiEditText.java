/*
 * Rejects typed or pasted text that contains emoji, and optionally text that ends in a space, by
 * restoring the text from before the change. beforeTextChanged saves the old text and the edit
 * position, and onTextChanged checks the inserted chars with CommonUtil.containsEmoji and calls
 * reset. The resetText flag keeps the restoring setText from being saved or checked in turn.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 过滤emoji表情
 */
public class NoEmojiEditText extends EditText {

    private String inputAfterText;

    //判断是否重置
    private boolean resetText;

    //光标位置
    private int cursorPos;

    private Context mContext;

    /**
     * Read from the xl_isFilterSpace attribute, default false; the one-argument constructor leaves
     * it off.
     */
    private boolean mIsFilterSpace;

    public NoEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttr(attrs);
        initEditText();
    }

    private void initAttr(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray a = mContext.obtainStyledAttributes(attributeSet, R.styleable.NoEmojiEditText, 0, 0);
            mIsFilterSpace = a.getBoolean(R.styleable.NoEmojiEditText_xl_isFilterSpace, false);
            a.recycle();
        }
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during reset, so the saved text stays the one from before the rejected
                // change.
                if (!resetText) {
                    cursorPos = start;
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
                // The change made by reset is let through once and the flag is cleared.
                if (resetText) {
                    resetText = false;
                } else if (cursorPos + count <= s.length()) {
                    try {
                        // The inserted chars run from cursorPos for count chars.
                        String inputStr = s.subSequence(cursorPos, cursorPos + count).toString();
                        if (CommonUtil.containsEmoji(inputStr)) {
                            Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            reset();
                        } else {
                            if (mIsFilterSpace) {
                                // Only the last inserted char is checked: pasting "a b" passes
                                // while "ab " is rejected. With count 0, a pure deletion, inputStr
                                // is empty, so charAt(-1) throws and the empty catch lets the
                                // deletion stand.
                                if (inputStr.charAt(inputStr.length() - 1) == ' ') {
                                    Toast.makeText(mContext, "不支持输入空格符号", Toast.LENGTH_SHORT).show();
                                    reset();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    private void reset() {
        resetText = true;
        setText(inputAfterText);

        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // After restoring, the cursor is put at the end of the text, not where the edit was.
            Selection.setSelection(spanText, text.length());
        }
    }

}
