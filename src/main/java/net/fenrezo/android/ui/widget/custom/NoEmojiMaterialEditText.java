/*
 * An edit text that undoes any single change whose inserted characters CommonUtil.containsEmoji
 * flags or, when space filtering is on, whose last inserted character is a space, and shows a
 * toast through ToastUtil. A TextWatcher records the change start and the whole text before each
 * change, then checks the inserted slice afterwards. On rejection reset() puts the recorded text
 * back, and the resetText flag keeps that restoring setText from being recorded or checked again.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.R;

public class NoEmojiMaterialEditText extends MaterialEditText {

    /**
     * Start offset of the pending change, captured in beforeTextChanged and used as the start of
     * the inserted slice.
     */
    private int cursorPos;
    /**
     * Whole text as it was before the latest change; reset() restores it.
     */
    private String inputAfterText;
    /**
     * Raised by reset() so that its own setText is skipped by beforeTextChanged and is consumed,
     * not checked, by onTextChanged.
     */
    private boolean resetText;
    private Context mContext;

    private boolean mIsFilterSpace;//是否过滤空格，默认不过滤

    /**
     * No AttributeSet here, so initAttr is skipped and space filtering stays off.
     */
    public NoEmojiMaterialEditText(final Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }


    public NoEmojiMaterialEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initAttr reads through mContext, so mContext has to be assigned first.
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiMaterialEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initAttr(attrs);
        initEditText();
    }


    private void initAttr(final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.NoEmojiEditText, 0, 0);
        mIsFilterSpace = typedArray.getBoolean(R.styleable.NoEmojiEditText_xl_isFilterSpace, false);
        typedArray.recycle();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = start;
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (resetText) {
                    resetText = false;
                    return;
                }
                // The inserted span starts at the change start and runs for count characters;
                // e.g. start 5 with 3 new characters needs a length of at least 8.
                if (cursorPos + count > s.length()) {
                    return;
                }

                try {
                    String inputString = s.subSequence(cursorPos, cursorPos + count).toString();
                    boolean containEmoji = CommonUtil.containsEmoji(inputString);
                    if (containEmoji) {
                        ToastUtil.xToast("不支持输入Emoji表情符号");
                        reset();
                        return;
                    }

                    // Only the last inserted character is tested; a pure deletion has count 0, so
                    // inputString is empty, charAt throws into the catch below and the deletion
                    // stands.
                    if (mIsFilterSpace && inputString.charAt(inputString.length() - 1) == ' ') {
                        ToastUtil.xToast("不支持输入空格符号");
                        reset();
                        return;
                    }
                } catch (Exception e) {
                    //ignore
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void reset() {
        // The flag must be set before setText, which fires the watcher while it runs.
        resetText = true;
        setText(inputAfterText);
        // The caret goes to the end of the restored text, not back to cursorPos.
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

}
