/*
 * An edit text that rejects inserted text containing emoji and, when xl_isFilterSpace is set, text
 * ending in a space, and that can also block paste from the long-press menu. A TextWatcher stores
 * the change start and a copy of the text in beforeTextChanged, then checks the inserted substring
 * in onTextChanged. A rejected edit shows a toast and reset puts the copy back with the cursor at
 * its end. The resetText flag makes the watcher skip the callbacks fired by reset's own setText.
 * onTextContextMenuItem drops the paste action while setCanPaste(false) is in effect.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.R;

public class NoEmojiEditText extends AppCompatEditText {
    /**
     * Set by reset and cleared by the next onTextChanged, so restoring the text is not checked
     * again.
     */
    private boolean resetText;
    private int cursorPos;
    /**
     * Copy of the text from before the latest change, used by reset.
     */
    private String inputAfterText;
    private Context mContext;
    /**
     * Set only from the xl_isFilterSpace attribute; it stays false with the one-argument
     * constructor.
     */
    private boolean mIsFilterSpace;

    /**
     * Paste is allowed by default.
     */
    private boolean mCanPaste = true;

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

    private void initAttr(AttributeSet attrs) {
        if (attrs == null) {
            // Without attributes every option keeps its default.
            return;
        }
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.NoEmojiEditText, 0, 0);
        mIsFilterSpace = a.getBoolean(R.styleable.NoEmojiEditText_xl_isFilterSpace, false);
        a.recycle();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // The inserted text starts at the change's start position. For example,
                    // with the cursor at 3, typing "ab" (count 2) checks s[3,5).
                    cursorPos = start;
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // If the range would overrun the text, the edit is not checked.
                    if (cursorPos + count > s.length()) {
                        // Example: text length 4, cursorPos 3 and count 2 give 5 > 4, so the check
                        // is skipped and the edit stays.
                        return;
                    }

                    try {
                        //新输入的字符串
                        String newStr = s.subSequence(cursorPos, cursorPos + count).toString();
                        if (CommonUtil.containsEmoji(newStr)) {
                            ToastUtil.xToast("不支持输入Emoji表情符号");
                            reset();
                        } else if (mIsFilterSpace && newStr.charAt(newStr.length() - 1) == ' ') {
                            ToastUtil.xToast("不支持输入空格符号");
                            reset();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Reached for the change made by reset itself; clearing the flag means the
                    // next user edit is checked.
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void reset() {
        // Must come before setText, because setText runs the watcher callbacks right away.
        resetText = true;
        setText(inputAfterText);
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // The whole old text comes back and the cursor is placed at its end.
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is blocked, and only when mCanPaste is false; cut, copy and the other items
        // always reach super.
        if (mCanPaste || id != android.R.id.paste) {
            return super.onTextContextMenuItem(id);
        }

        // Returning true reports paste as handled, so nothing is inserted.
        return true;
    }

    /**
     * 控制是否允许长按时出现的ActionMenu菜单中的粘贴功能
     *
     * @param canPaste 是否允许粘贴
     */
    public void setCanPaste(boolean canPaste) {
        this.mCanPaste = canPaste;
    }
}
