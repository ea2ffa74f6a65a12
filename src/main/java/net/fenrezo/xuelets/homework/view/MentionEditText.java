/*
 * Tracks @-mentions in an editable text field as Range records, each holding a user id, a name and
 * a character span, and keeps those records in step with edits. Typing a single '@' turns on
 * mention mode, and the text typed after it is reported to an OnMentionInputListener as a query.
 * mentionUser then replaces that query with the chosen name, colours it and records its Range. A
 * TextWatcher drops ranges touched by an edit and shifts the ones after it. onSelectionChanged and
 * a wrapped InputConnection keep the cursor out of a mention's interior, and make backspace first
 * select a whole mention and then delete it on the second press.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.xuelets.homework.R;

public class MentionEditText extends AppCompatEditText {

    /**
     * Mentions currently in the text; MentionTextWatcher keeps their positions in sync with edits.
     */
    private ArrayList<Range> mRangeArrayList;
    private Runnable mAction;
    private int mCurrentKeyCode;
    private OnMentionInputListener mOnMentionInputListener;
    private boolean mIsMentionMode;
    /**
     * Armed by a first backspace at a mention, which selects the mention; the next backspace then
     * deletes it.
     */
    private boolean mIsSelected;
    /**
     * Cursor position just after the '@' that started mention mode; -1 until one is typed.
     */
    private int mMentionCharIndex = -1;
    private int mMentionQueryEnd = -1;
    private int mMentionTextColor;
    /**
     * The mention selected by backspace, remembered so onSelectionChanged leaves that reversed
     * selection alone instead of snapping it.
     */
    private Range mLastSelectedRange;
    private char mMentionChar = '@';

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
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        return new HackInputConnection(ic, true, this);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Moves the cursor to the end after every setText. Posting defers the move to the view's
        // message queue, so it runs after the current call returns; the Runnable is created once
        // and reused.
        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        post(mAction);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Without this check, the whole-mention selection made by backspace would be treated as a
        // partial selection below; either orientation matches.
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        // A selection whose end sits exactly at a mention's end disarms a pending backspace
        // selection.
        Range closestRange = getRangeOfClosestMentionString(selStart, selEnd);
        if (closestRange != null && closestRange.to == selEnd) {
            mIsSelected = false;
        }

        // Only selection edges strictly inside a mention trigger an adjustment, so the
        // setSelection calls below re-enter this method at a boundary and stop.
        Range range = getRangeOfNearbyMentionString(selStart, selEnd);
        if (range == null) {
            return;
        } else if (selStart == selEnd) {
            // A caret inside a mention jumps to the nearer end, with ties going to the end. For a
            // mention at 3..7, caret 5 goes to 7 and caret 4 goes to 3.
            setSelection(range.getAnchorPosition(selStart));
        } else {
            // A selection that cuts into a mention is widened to cover all of it, on whichever
            // side it cuts.
            if (selEnd < range.to) setSelection(selStart, range.to);
            if (selStart > range.from) setSelection(range.from, selEnd);
        }
    }

    public void setMentionTextColor(int mentionTextColor) {
        mMentionTextColor = mentionTextColor;
    }

    public void mentionUser(String userId, String userName) {
        // Does nothing unless a typed '@' has put the field in mention mode.
        if (!mIsMentionMode) {
            return;
        }
        try {
            Editable text = getText();
            if (text != null) {
                // mMentionCharIndex is the cursor position just after the typed '@'. The query
                // text from there to where typing left the cursor is replaced by the name, and the
                // span starts one earlier to include '@'. For example, with "hi @ab", index 4 and
                // the query ending at 6, inserting "Tom" gives a span of 3..7.
                int startPosition = mMentionCharIndex;
                text.replace(startPosition, mMentionQueryEnd, "");
                int endPosition = startPosition + userName.length();
                text.insert(startPosition, userName);
                setSelection(endPosition);
                // The span is exclusive on both sides, so text typed right before or after the
                // mention is not coloured.
                text.setSpan(
                        new ForegroundColorSpan(mMentionTextColor),
                        startPosition - 1,
                        endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The Range is added only after the edits, so the watcher's shifting during
                // replace and insert cannot move it.
                mRangeArrayList.add(new Range(userId, userName, startPosition - 1, endPosition));
            }
            mIsMentionMode = false;
            if (mOnMentionInputListener != null) {
                mOnMentionInputListener.onMentionModeOff();
            }
            // The space goes at the cursor, which setSelection placed after the name; mention mode
            // is already off, so the space is not reported as part of a query.
            insertAtCurrent(" ");
        } catch (Exception e) {
            // Any failure, for instance an index past the text, still ends mention mode and
            // notifies the listener.
            if (mIsMentionMode) {
                mIsMentionMode = false;
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOff();
                }
            }
            e.printStackTrace();
        }
    }

    public void insertAtCurrent(String text) {
        Editable eableText = getText();
        if (eableText != null) {
            // Inserts at the selection start; with no editable text it appends instead.
            eableText.insert(getSelectionStart(), text);
        } else {
            append(text);
        }
    }

    /**
     * Id and name pairs in the order the mentions were added; a mention is absent once the watcher
     * has removed its range.
     */
    public List<Pair<String, String>> getMentionList() {
        List<Pair<String, String>> result = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            for (Range range : mRangeArrayList) {
                result.add(new Pair<>(range.id, range.name));
            }
        }
        return result;
    }

    public List<String> getMentionIdList() {
        List<String> idList = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            for (Range range : mRangeArrayList) {
                idList.add(range.id);
            }
        }
        return idList;
    }

    public void clear() {
        // Ranges are cleared before the text, so the watcher, which runs during setText, has
        // nothing left to adjust.
        mRangeArrayList.clear();
        setText("");
    }

    public void setMentionMode(boolean mentionMode) {
        mIsMentionMode = mentionMode;
    }

    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        mOnMentionInputListener = onMentionInputListener;
    }

    private void init() {
        mRangeArrayList = new ArrayList<>();
        mMentionTextColor = getResources().getColor(R.color.color1567f0);
        //禁止输入联想
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(new MentionTextWatcher());
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Remembers the last hardware key pressed down so the watcher can recognise a
                // delete. The watcher resets it to 0 after every change.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCurrentKeyCode = keyCode;
                }
                return false;
            }
        });
    }

    private Range getRangeOfClosestMentionString(int selStart, int selEnd) {
        // The null check covers any call made before init() creates the list.
        if (mRangeArrayList == null) {
            return null;
        }
        // Returns the first range covering the selection with its ends included, so a caret at a
        // mention's start or end matches.
        for (Range range : mRangeArrayList) {
            if (range.contains(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    private Range getRangeOfNearbyMentionString(int selStart, int selEnd) {
        if (mRangeArrayList == null) {
            return null;
        }
        // Returns the first range with either selection edge strictly inside it; a caret at a
        // boundary does not match.
        for (Range range : mRangeArrayList) {
            if (range.isWrappedBy(selStart, selEnd)) {
                return range;
            }
        }
        return null;
    }

    private String getMentionInputString() {
        try {
            // The query typed after the '@': "ab" for "hi @ab" with index 4 and caret 6. A caret
            // before the index makes substring throw, and the result is then "".
            return getText().toString().substring(mMentionCharIndex, getSelectionStart());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public interface OnMentionInputListener {

        void onMentionModeOn();

        void onMentionModeOff();

        void onMentionStringInput(String mentionString);

    }


    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Editable editableText = getText();

            // An edit starting at or past the end changes no existing character, so no range needs
            // dropping or shifting.
            if (start >= editableText.length()) {
                return;
            }

            int end = start + count;
            int crueEnd = end;
            int offset = after - count;//修改后偏移量
            // Colour spans are stripped from the region being removed or replaced, but only when
            // characters are actually removed and mentions exist.
            if (start != crueEnd && !mRangeArrayList.isEmpty()) {
                ForegroundColorSpan[] foregroundColorSpans = editableText.getSpans(start, end, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : foregroundColorSpans) {
                    editableText.removeSpan(span);
                }
            }
            Range range;
            // Ranges inside or overlapping a removed or replaced region are dropped. Ranges starting at or
            // after its end shift by after-count. For example, inserting 2 chars at 0 moves 5..9
            // to 7..11.
            for (Iterator<Range> iterator = mRangeArrayList.iterator(); iterator.hasNext(); ) {
                range = iterator.next();
                if (range.isWrapped(start, end)
                        || (start != crueEnd && range.from < crueEnd && range.to > start)) {
                    iterator.remove();
                } else if (range.from >= crueEnd) {
                    range.setOffset(offset); //偏移
                }
            }
            try {
                // A backspace with '@' just before the cursor deletes the '@', so mention mode
                // ends.
                if (!TextUtils.isEmpty(editableText)
                        && getSelectionStart() != 0
                        && editableText.charAt(getSelectionStart() - 1) == mMentionChar
                        && mCurrentKeyCode == KeyEvent.KEYCODE_DEL) {
                    mIsMentionMode = false;
                    if (mOnMentionInputListener != null) {
                        mOnMentionInputListener.onMentionModeOff();
                    }
                }
            } catch (Exception e) {
                // Any failure in the check also ends mention mode.
                mIsMentionMode = false;
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOff();
                }
                e.printStackTrace();
            } finally {
                mCurrentKeyCode = 0;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In mention mode, every change reports the current query to the listener, deletions
            // within the query included.
            if (mIsMentionMode && mOnMentionInputListener != null) {
                mOnMentionInputListener.onMentionStringInput(getMentionInputString());
            }
            // Only a single inserted '@' outside mention mode starts a mention; pasting longer
            // text that contains '@' does not.
            if (count == 1 && !TextUtils.isEmpty(s)
                    && mMentionChar == s.toString().charAt(start)
                    && !mIsMentionMode) {
                mIsMentionMode = true;
                // Read after the insertion, so it points just past the '@'.
                mMentionCharIndex = getSelectionStart();
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOn();
                }
            }
            // The query ends where typing leaves the cursor; moving the cursor alone keeps it.
            if (mIsMentionMode) {
                mMentionQueryEnd = getSelectionStart();
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Character span of one mention: from is the position of the '@', and to is one past the last
     * character of the name.
     */
    public static class Range implements Comparable {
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
         * True when the range lies fully within the given region; the watcher drops such ranges.
         */
        private boolean isWrapped(int start, int end) {
            return from >= start && to <= end;
        }

        /**
         * True when either edge lies strictly inside the range; a shared boundary does not count.
         */
        private boolean isWrappedBy(int start, int end) {
            return (start > from && start < to) || (end > from && end < to);
        }

        private boolean contains(int start, int end) {
            return from <= start && to >= end;
        }

        /**
         * Accepts both orientations because the backspace handler selects a mention from its end
         * back to its start.
         */
        private boolean isEqual(int start, int end) {
            return (from == start && to == end) || (from == end && to == start);
        }

        /**
         * Returns to when the caret is at least as far from from as it is from to, and from
         * otherwise.
         */
        private int getAnchorPosition(int current) {
            if (current - from - (to - current) >= 0) {
                return to;
            }
            return from;
        }

        /**
         * Shifts both ends by the same amount, which is negative when text before the mention was
         * removed.
         */
        private void setOffset(int offset) {
            from += offset;
            to += offset;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Orders ranges by start position.
            return from - ((Range) o).from;
        }
    }

    /**
     * Intercepts delete keys from the input method to give mentions a two-step deletion.
     */
    private class HackInputConnection extends InputConnectionWrapper {
        private EditText editText;


        private HackInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                int selStart = editText.getSelectionStart();
                int selEnd = editText.getSelectionEnd();
                Range range = getRangeOfClosestMentionString(selStart, selEnd);
                // Outside any mention, the key goes through unchanged and any pending selection is
                // disarmed.
                if (range == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }
                // The first backspace at a mention selects the whole mention and is consumed,
                // unless the caret is at the mention's start. For example, "hi @Tom" with range
                // 3..7 and the caret at 7: this press selects 3..7, the next press passes through
                // and deletes the selection, and the watcher then drops the range.
                if (!mIsSelected && selStart != range.from) {
                    mIsSelected = true;
                    mLastSelectedRange = range;
                    setSelection(range.to, range.from);
                    return true;
                }
                mIsSelected = false;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backspace sent as a text deletion is turned into DEL key events so
            // it gets the same mention handling; it reports success only if both events are
            // accepted.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
