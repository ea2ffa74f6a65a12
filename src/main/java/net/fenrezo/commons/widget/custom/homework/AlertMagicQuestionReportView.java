/*
 * Builds a vertical list of checkable rows: label rows from addCheckText and editable rows from
 * addCheckEditText. It registers itself as the listener of every row it adds. The rows call back
 * into onOptionStateChange and onEditTextChange. This view keeps the selected keys in the order
 * they were selected, plus the latest text for each edit-row key, and callers read both through
 * the two getters. Each selection change reports the new selected count to the optional amount
 * listener. A label-row tap calls clearEditTextFocus, which drops focus from the focused input and
 * hides the keyboard.
 */
package net.fenrezo.commons.widget.custom.homework;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DisplayUtil;

public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {

    private Context mContext;
    private List<String> mSelectedItemList;
    private HashMap<String, String> mEditStringList;
    private List<EditText> mEditTextList;
    /**
     * Every row gets this fixed height, 44dp converted to pixels.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);
    private LinearLayout.LayoutParams mCheckTextLayoutParams, mCheckEditTextLayoutParams;

    private UIUtils.IOptionAmountListener mIOptionAmountListener;//监听选项数量的变化的接口回调

    //列表初始容量
    private int mOptionTextCount = 4;
    private int mEditTextCount = 3;

    public AlertMagicQuestionReportView(Context context) {
        this(context, null, 0);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);
        // The container can take focus itself, ahead of any of its rows.
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    /**
     * Null until the first editable row is added; afterwards maps each row key to the latest text
     * reported for it, which may be empty.
     */
    public HashMap<String, String> getEditStringList() {
        return mEditStringList;
    }

    /**
     * Keys in the order they were selected; null until a label row is added or a state change
     * arrives.
     */
    public List<String> getSelectedOption() {
        return mSelectedItemList;
    }

    /**
     * This is only an initial capacity, and it takes effect only if called before the first label
     * row is added, because the list is created then; setEditTextSize works the same way for
     * editable rows.
     */
    public void setOptionSize(int size) {
        mOptionTextCount = size;
    }

    public void setEditTextSize(int size) {
        mEditTextCount = size;
    }

    public void addCheckText(String key, String text) {
        // The shared layout params and the selection list are created once, on the first label
        // row.
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCheckItemHeight);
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

    public void addCheckEditText(String key, String hint, String text) {
        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20);
            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }

        CheckEditText checkEditText = new CheckEditText(mContext);
        // Binding runs before the listener is set, so it reports nothing. With prefilled text, the
        // text watcher checks the row, then bindData's refreshState(false) unchecks it. That
        // leaves the key out of both the selection and the text map.
        checkEditText.bindData(hint, text, false);
        checkEditText.setTag(key);
        checkEditText.setStateChangeListener(key, this);
        addView(checkEditText, mCheckEditTextLayoutParams);
        // Kept so clearEditTextFocus can find which input holds focus.
        mEditTextList.add(checkEditText.getEditText());
    }

    /**
     * 设置选项数量变化的监听器。
     *
     * @param iOptionAmountListener 接口
     */
    public void setIOptionAmountListener(UIUtils.IOptionAmountListener iOptionAmountListener) {
        mIOptionAmountListener = iOptionAmountListener;
    }

    @Override
    public void onOptionStateChange(String key, boolean isSelected) {
        // Covers callbacks that arrive before any label row has created the list, such as an edit
        // row checked by typing.
        if (mSelectedItemList == null) {
            mSelectedItemList = new ArrayList<>();
        }

        if (isSelected) {
            mSelectedItemList.add(key);
        } else {
            // remove(Object) drops only the first equal key; a key that was never added leaves the
            // list unchanged, while add accepts duplicates.
            mSelectedItemList.remove(key);
        }
        //使用接口回调，通知选项数量变化
        if (mIOptionAmountListener != null) {
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }

    @Override
    public void onEditTextChange(String key, String content) {
        // Called on every keystroke, and with an empty string when an edit row is unchecked by its
        // icon, so a key stays in the map once it has been reported.
        mEditStringList.put(key, content);
    }

    @Override
    public void clearEditTextFocus() {
        // Nothing to do when no editable row has been added.
        if (mEditTextList == null || mEditTextList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            // Only the input that has focus is cleared and the keyboard hidden. The
            // cast needs the context to be an Activity.
            if (editText.isFocused()) {
                editText.clearFocus();
                UIUtils.hideSoftKeyboard((Activity) mContext);
                break;
            }
        }
    }
}
