/*
 * Tracks @ mentions in an editable field: typing the mention char turns on mention mode and
 * reports the typed query to an OnMentionInputListener, and mentionUser swaps the query for a
 * colored name and records it as a Range. A TextWatcher shifts or drops recorded ranges on every
 * edit. onSelectionChanged pushes the cursor or selection out of or around a mention. The wrapped
 * InputConnection makes the first backspace at a mention select it whole and the second delete it.
 * mIsSelected and mLastSelectedRange carry that two-step delete between sendKeyEvent and
 * onSelectionChanged.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.R;

/**
 * 输入@提醒功能的editText增强类
 */
public class MentionEditText extends EditText {
    /**
     * 负责区间的管理
     */
    public static class Range implements Comparable {
        /**
         * Identifier given to mentionUser and handed back by getMentionList and getMentionIdList.
         */
        String id;
        String name;
        int from;
        int to;

        private Range(String id, String name, int from, int to) {
            this.id = id;
            this.name = name;
            this.from = from;
            this.to = to;
        }

        /**
         * True when this range lies fully inside begin..end; the watcher uses it to drop mentions
         * covered by replaced text.
         */
        private boolean isWrapped(int begin, int end) {
            return this.from >= begin && this.to <= end;
        }

        /**
         * True when begin or end falls strictly inside the range, not on its edges: with range 4
         * to 10, a caret at 4 or 10 gives false and one at 7 gives true.
         */
        private boolean isWrappedBy(int begin, int end) {
            return begin > this.from && begin < this.to || end > this.from && end < this.to;
        }


        /**
         * True when the range covers begin..end with edges included, so a caret at either end of a
         * mention counts.
         */
        private boolean contains(int begin, int end) {
            return this.from <= begin && this.to >= end;
        }

        /**
         * Accepts the pair in either order, since sendKeyEvent selects a mention from its end back
         * to its start.
         */
        private boolean isEqual(int start, int end) {
            return this.from == start && this.to == end || this.from == end && this.to == start;
        }


        /**
         * Picks the nearer edge, and a tie goes to the end: with range 4 to 10, pos 7 gives 3 - 3
         * = 0 and returns 10, while pos 6 gives 2 - 4 = -2 and returns 4.
         */
        private int getAnchorPosition(int pos) {
            boolean isNearTheEnd = pos - this.from - (this.to - pos) >= 0;
            return isNearTheEnd ? this.to : this.from;
        }

        /**
         * Shifts both edges by the same signed amount, so the length is kept.
         */
        private void setOffset(int offset) {
            this.from += offset;
            this.to += offset;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // Orders by start index only.
            return from - ((Range) another).from;
        }
    }


    /**
     * Set when the first DEL at a mention has selected it, so the next DEL is let through and
     * deletes it.
     */
    private boolean mIsSelected;

    /**
     * Key code of the last key pressed down; beforeTextChanged resets it to 0 after each change.
     */
    private int mCurrentKeyCode;

    /**
     * True from a typed mention char until mention mode ends; while it is on, every text change
     * reports the current query.
     */
    private boolean mIsMentionMode;

    /**
     * Built once on the first setText and reused after that.
     */
    private Runnable mAction;

    /**
     * Color of the span laid over each new mention; setMentionTextColor changes it for later
     * mentions only.
     */
    private int mMentionTextColor;

    /**
     * 监控@key的状态变化
     */
    private OnMentionInputListener mOnMentionInputListener;
    /**
     * 简化监控
     */
    private char mMentionChar = '@';

    /**
     * @:标记
     */
    private int mMentionCharIndex = -1;

    /**
     * 记录上次光标的位置
     */
    private Range mLastSelectedRange;
    /**
     * @：一次/多次所在的区间
     */
    private ArrayList<Range> mRangeArrayList;


    /**
     * Each constructor runs init after the superclass constructor returns, so mRangeArrayList is
     * null until then.
     */
    public MentionEditText(Context context) {
        super(context);
        init();

    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the platform connection so backspaces from a soft keyboard go through
        // HackInputConnection's mention handling.
        return new HackInputConnection(super.onCreateInputConnection(outAttrs),true,this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // After any setText the cursor is moved to the end on a later pass of the message queue,
        // using the text length at the moment the Runnable runs.
        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    MentionEditText.this.setSelection(getText().length());
                }
            };
        }
        post(mAction);
    }



    /*
    * 光标或选区落在@区间内时调整选区
    * */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Skips adjustment when the selection is exactly the range last selected by sendKeyEvent,
        // in either order, so that selection stays and mIsSelected is not cleared.
        if (mLastSelectedRange == null || !mLastSelectedRange.isEqual(selStart, selEnd)) {
            //鼠标点击在区间内和选择区间内的处理
            Range ClosestRange = getRangeOfClosestMentionString(selStart, selEnd);
            // A caret or selection that ends at a mention's end clears mIsSelected, so the next
            // DEL there selects the mention again first.
            if (ClosestRange!=null && ClosestRange.to == selEnd) {
                //删除一段字符后 不再放回范围内
                mIsSelected = false;
            }
            // Only an endpoint strictly inside a mention triggers adjustment; each setSelection
            // call below re-enters this method with the new selection.
            Range range = getRangeOfNearbyMentionString(selStart, selEnd);
            if (range != null) {
                if (selStart == selEnd) {
                    // A caret inside a mention jumps to its nearer edge.
                    setSelection(range.getAnchorPosition(selStart));
                } else {
                    // A selection is widened so it does not end or start partway through the
                    // mention.
                    if (selEnd < range.to) {
                        setSelection(selStart, range.to);
                    }
                    if (selStart > range.from) {
                        setSelection(range.from, selEnd);
                    }
                }
            }

        }
    }

    /**
     * 在你添加@之后的自定义添加文本颜色
     *
     * @param mentionTextColor 自定义颜色
     */
    public void setMentionTextColor(int mentionTextColor) {
        mMentionTextColor = mentionTextColor;
    }

    /**
     * 能够让修改输入在在输入@人名后面的后面无法返回该区间
     *
     * @param id   ：选择任何联系人的id
     * @param name ：被@的名称
     */
    public void mentionUser(String id, String name) {
        // Does nothing outside mention mode.
        if (mIsMentionMode) {
            try {
                Editable editable = getText();
                if (editable != null) {
                    // mMentionCharIndex is the index just after the mention char, so the char at
                    // mentionStartIndex - 1 is the mention char itself.
                    int mentionStartIndex = mMentionCharIndex;

                    // Removes the query typed after the mention char, up to the cursor: "hi @jo"
                    // with the char at 3 and the cursor at 6 becomes "hi @".
                    editable.replace(mentionStartIndex, getSelectionStart(), "");

                    int mentionEndIndex = mentionStartIndex + name.length();

                    // "hi @" becomes "hi @Name", with the name running from 4 to 8.
                    editable.insert(mentionStartIndex, name);

                    // Span and range both start one earlier to cover the mention char, here 3 to
                    // 8; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge uncolored.
                    editable.setSpan(new ForegroundColorSpan(mMentionTextColor), mentionStartIndex - 1, mentionEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The range is added after the edits above, so the watcher calls they set off
                    // do not shift it.
                    mRangeArrayList.add(new Range(id, name, mentionStartIndex - 1, mentionEndIndex));
                }

                mIsMentionMode = false;
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOff();
                }

                // The trailing space puts the cursor after the mention, outside its range. A
                // failure in this block is logged and ends mention mode.
                insertAtCurrent(" ");
            } catch (Exception e) {
                if (mIsMentionMode) {
                    mIsMentionMode = false;
                    if (mOnMentionInputListener != null) {
                        mOnMentionInputListener.onMentionModeOff();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts at the selection start; with text selected, the selection is kept and s goes in
     * front of it.
     */
    public void insertAtCurrent(String s) {
        Editable editable = getText();
        if (editable != null) {
            editable.insert(getSelectionStart(), s);
        } else {
            append(s);
        }
    }

    /**
     * 获取 当前编辑的具体文本带有@
     */
    public List<Pair<String, String>> getMentionList() {

        // Pairs of id and name in the order the mentions were added, not text order; a user
        // mentioned twice appears twice.
        List<Pair<String, String>> mentionList = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            Pair<String, String> pair;
            for (Range range : mRangeArrayList) {
                pair = new Pair<>(range.id, range.name);
                mentionList.add(pair);
            }
        }
        return mentionList;
    }

    /**
     * 获取IDList
     */
    public List<String> getMentionIdList() {
        // Same order and duplicates as getMentionList.
        List<String> idList = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            for (Range range : mRangeArrayList) {
                idList.add(range.id);
            }
        }
        return idList;
    }

    public void clear() {
        // With the ranges emptied first, the watcher has no mentions to shift or drop when setText
        // empties the field.
        mRangeArrayList.clear();
        setText("");
    }

    public void setMentionMode(boolean mentionMode) {
        // Sets the flag only: no listener callback is made and mMentionCharIndex is left as it
        // was.
        mIsMentionMode = mentionMode;
    }

    /**
     * 实时获得input的内容实时调用数据
     *
     * @param onMentionInputListener ：监听修改@状态的变化
     */
    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        mOnMentionInputListener = onMentionInputListener;
    }

    private void init() {
        mRangeArrayList = new ArrayList<>();
        mMentionTextColor = getResources().getColor(R.color.color1567f0);

        // OR-ing keeps any input type flags already set and only adds the no-suggestions flag.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        addTextChangedListener(new MentionTextWatcher());
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Records the last key pressed down so the text watcher can tell a DEL from typed
                // input. Returning false keeps the key's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCurrentKeyCode = keyCode;
                }
                return false;
            }
        });


    }

    /**
     * Keeps the ranges in step with the text and drives mention mode; beforeTextChanged runs while
     * the old text and cursor are still in place.
     */
    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editable = getText();
            // An insertion at the very end, with start equal to the length, skips all the work
            // below, including the DEL check.
            if (start < editable.length()) {
                // startOffset is the end of the text being replaced and offset the change in
                // length: replacing 2 chars with 5 gives offset 3.
                int startOffset = start + count;
                int offset = after - count;

                // Color spans meeting the replaced text are removed; a pure insertion, with count
                // 0, keeps them.
                if (start != startOffset && !mRangeArrayList.isEmpty()) {
                    ForegroundColorSpan[] spans = editable.getSpans(start, startOffset, ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : spans) {
                        editable.removeSpan(span);
                    }
                }
                Iterator<Range> iterator = mRangeArrayList.iterator();
                Range range;

                //维护区间
                while (iterator.hasNext()) {
                    range = iterator.next();
                    // Mentions inside or overlapping the replaced text are dropped. Mentions
                    // starting at or after its end move by offset, so 8 to 12 becomes 7 to 11.
                    if (range.isWrapped(start, startOffset)
                            || (start != startOffset && range.from < startOffset && range.to > start)) {
                        iterator.remove();
                        continue;
                    }
                    // Ranges ending at or before start are left where they are.
                    if (range.from >= startOffset) {
                        range.setOffset(offset);
                    }
                }

                try {
                    //监测@内容修改
                    if (!TextUtils.isEmpty(editable) && getSelectionStart() != 0) {
                        // This runs before the edit, so the char before the cursor is the one a
                        // backspace is about to remove; deleting the mention char by key ends
                        // mention mode.
                        if (editable.charAt(getSelectionStart() - 1) == mMentionChar && mCurrentKeyCode == KeyEvent.KEYCODE_DEL) {
                            mIsMentionMode = false;
                            if (mOnMentionInputListener != null) {
                                mOnMentionInputListener.onMentionModeOff();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the check also ends mention mode.
                    mIsMentionMode = false;
                    if (mOnMentionInputListener != null) {
                        mOnMentionInputListener.onMentionModeOff();
                    }
                    e.printStackTrace();
                } finally {
                    // Clearing the key code means a DEL counts only for the change it caused.
                    mCurrentKeyCode = 0;
                }

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While in mention mode, each change reports the text from mMentionCharIndex to the
            // cursor as the query.
            if (mIsMentionMode) {
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionStringInput(getMentionInputString());
                }
            }
            // Only a change that adds exactly one char can start mention mode; a paste of several
            // chars that contains the mention char does not.
            if (count == 1) {
                //@触发@搜索功能
                if (!TextUtils.isEmpty(s)) {
                    // The char at start is the one just added.
                    char startChar = s.toString().charAt(start);
                    if (mMentionChar == startChar) {
                        // A second mention char typed while the mode is on leaves
                        // mMentionCharIndex where it was.
                        if (!mIsMentionMode) {
                            mIsMentionMode = true;
                            // mentionUser takes the char just before this index as the mention
                            // char.
                            mMentionCharIndex = getSelectionStart();

                            if (mOnMentionInputListener != null) {
                                mOnMentionInputListener.onMentionModeOn();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Intercepts backspaces from the input method so that deleting a mention takes two presses:
     * the first selects it and the second deletes the selection.
     */
    private class HackInputConnection extends InputConnectionWrapper {

        private EditText editText;

        private HackInputConnection(InputConnection target, boolean mutable,MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                final int from = editText.getSelectionStart();
                final int to = editText.getSelectionEnd();

                // Finds the first mention that contains the cursor or selection, edges included.
                Range range = getRangeOfClosestMentionString(from, to);

                if (range == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // "hi @Name " with range 3 to 8 and the cursor at 8 selects 3 to 8 and consumes
                // the key. With the cursor at a mention's start, the DEL goes through and deletes
                // the char before the mention.
                if (!mIsSelected && from != range.from) {
                    mIsSelected = true;
                    // Recorded before setSelection so that onSelectionChanged matches this range
                    // and leaves the reversed selection as set.
                    mLastSelectedRange = range;
                    setSelection(range.to, range.from);

                    return true;
                } else {
                    // On the second press the flag resets and the key deletes the selected
                    // mention.
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-char backward delete becomes a DEL down and up so it gets the same mention
            // handling; the up event is sent only if the down event returned true.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * @启发mention状态变化的接口回调
     */
    public interface OnMentionInputListener {
        //@状态的开启
        void onMentionModeOn();

        //@状态的关闭
        void onMentionModeOff();

        /**
         * 输入@符后监听key任何变化
         *
         * @param key ： editText输入的字符
         */
        void onMentionStringInput(String key);
    }

    /**
     * Returns the first range in list order that contains from..to, or null; the guard covers the
     * list still being null before init.
     */
    private Range getRangeOfClosestMentionString(int from, int to) {
        Range closest = null;
        if (mRangeArrayList != null) {
            for (Range range : mRangeArrayList) {
                if (range.contains(from, to)) {
                    closest = range;
                    break;
                }
            }
        }
        return closest;
    }

    /**
     * Returns the first range with an endpoint strictly inside it, or null.
     */
    private Range getRangeOfNearbyMentionString(int from, int to) {
        Range nearby = null;
        if (mRangeArrayList != null) {
            for (Range range : mRangeArrayList) {
                if (range.isWrappedBy(from, to)) {
                    nearby = range;
                    break;
                }
            }
        }
        return nearby;
    }

    private String getMentionInputString() {
        String result = "";
        try {
            result = getText().toString().substring(mMentionCharIndex, getSelectionStart());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
