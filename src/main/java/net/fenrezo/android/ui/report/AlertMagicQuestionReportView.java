/*
 * Builds a vertical list of checkable rows, either plain text options (CheckTextView) or rows with
 * a text editor (CheckEditText), each tagged with a key, and acts as the shared
 * ICheckOptionListener for all of them. A selection change adds or removes the row's key in a list
 * and reports the new count to an optional amount listener. An edit change stores the row's text
 * under its key in a map. The add methods create the shared layout params and backing collections
 * on their first call, and clearEditTextFocus hides the soft keyboard for an editor in a focused
 * window.
 */
package net.fenrezo.android.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.CheckTextView;

/**
 * 问题描述-选项容器
 */

public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {


    /**
     * Row height of 44dp converted to pixels once, shared by both kinds of row.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);

    /**
     * Keys of the checked rows in the order they were checked; null until the first addCheckText
     * or state change.
     */
    private List<String> mSelectedItemList;
    /**
     * Latest text per editable row key; it is created only by the first addCheckEditText, and
     * onEditTextChange expects it to exist.
     */
    private HashMap<String, String> mEditStringList;

    private Context mContext;

    /**
     * Capacity hints that are read only when the collections are first created.
     */
    private int mOptionTextCount = 4;
    private int mEditTextCount = 3;

    private LayoutParams mCheckTextLayoutParams;
    private LayoutParams mCheckEditTextLayoutParams;

    private UIUtils.IOptionAmountListener mIOptionAmountListener;

    /**
     * Inner editors of the editable rows, kept so clearEditTextFocus can look for one in a focused
     * window.
     */
    private List<EditText> mEditTextList;

    public AlertMagicQuestionReportView(Context context) {
        this(context, null);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        setOrientation(VERTICAL);

        // Focusable in touch mode with FOCUS_BEFORE_DESCENDANTS lets the container take focus
        // itself before any child EditText is offered it.
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Returns the live map rather than a copy, or null if no editable row was added.
     */
    public HashMap<String, String> getEditStringList() {
        return mEditStringList;
    }

    public List<String> getSelectedOption() {
        return mSelectedItemList;
    }


    /**
     * Has an effect only if called before the first addCheckText, because the list is sized there.
     */
    public void setOptionSize(int length) {
        this.mOptionTextCount = length;
    }

    public void setEditTextSize(int length) {
        this.mEditTextCount = length;
    }

    /**
     * The key serves as both the view tag and the identity reported in callbacks; the row starts
     * unchecked and rows appear in call order.
     */
    public void addCheckText(String key, String text) {
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mSelectedItemList = new ArrayList<>(mOptionTextCount);
        }
        CheckTextView checkTextView = new CheckTextView(mContext);
        checkTextView.setTag(key);
        checkTextView.bindData(text, false);
        checkTextView.setStateChangeListener(key, this);
        addView(checkTextView, mCheckTextLayoutParams);
    }


    public void addCheckEditText(String key, String hint) {
        addCheckEditText(key, hint, "");
    }

    public void addCheckEditText(String key, String hint, String editText) {
        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20f);
            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }

        CheckEditText checkEditText = new CheckEditText(mContext);
        // Binding runs before the listener is set, so initial text is not reported here; with
        // prefilled text "abc", the watcher checks the row, then refreshState(false) unchecks it,
        // and neither change reaches this container.
        checkEditText.bindData(hint, editText, false);
        checkEditText.setTag(key);
        checkEditText.setStateChangeListener(key, this);
        addView(checkEditText, mCheckEditTextLayoutParams);
        // Keeps the inner EditText so the keyboard can be hidden later.
        mEditTextList.add(checkEditText.getEditText());
    }

    public void setIOptionAmountListener(UIUtils.IOptionAmountListener listener) {
        this.mIOptionAmountListener = listener;
    }

    @Override
    public void onOptionStateChange(String key, boolean isSelected) {
        // Covers state changes that arrive when only editable rows were added.
        if (mSelectedItemList == null) {
            mSelectedItemList = new ArrayList<>();
        }
        if (isSelected) {
            mSelectedItemList.add(key);
        } else {
            // List.remove(Object) drops only the first matching key and does nothing if the key is
            // absent.
            mSelectedItemList.remove(key);
        }
        if (mIOptionAmountListener != null) {
            // Reports the count after every change, e.g. checking two rows then unchecking one
            // reports 1, 2, 1.
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }


    @Override
    public void onEditTextChange(String key, String editText) {
        // Unchecking an editable row by its icon stores "" here, so the key stays in the map.
        mEditStringList.put(key, editText);
    }

    @Override
    public void clearEditTextFocus() {
        if (mEditTextList == null || mEditTextList.isEmpty()) return;
        // hasWindowFocus reflects the whole window, so in a focused window the first attached
        // editor in the list matches and the loop stops there.
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            if (editText.hasWindowFocus()) {
                SoftKeyboardUtil.hideSoftKeyboard(mContext, editText);
                break;
            }
        }
    }
}
