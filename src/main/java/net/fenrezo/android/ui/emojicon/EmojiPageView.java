/*
 * Builds a seven-column GridView in code and backs it with an anonymous adapter over mEmojiList,
 * so each string shows as a centred 24sp TextView. setEmojiList replaces the list's contents and
 * notifies the adapter. bindEditText stores the target field, and tapping a cell passes that
 * cell's string to insert. insert writes the string into the bound EditText and does nothing until
 * one is bound.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：表情排成网格，点一个就插入到绑定的输入框的光标处
 */
public class EmojiPageView extends LinearLayout {
    private static final int COLUMNS = 7;

    /**
     * The adapter reads this list directly, so setEmojiList copies into it rather than replacing
     * the reference.
     */
    private final List<String> mEmojiList = new ArrayList<>();
    private final BaseAdapter mAdapter;
    private EditText mEditText;

    public EmojiPageView(Context context) {
        this(context, null);
    }

    public EmojiPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mEmojiList.size();
            }

            @Override
            public Object getItem(int position) {
                return mEmojiList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is a TextView; otherwise a new one is
                // created.
                TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(24);
                textView.setText(mEmojiList.get(position));
                return textView;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> insert(mEmojiList.get(position)));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmojiList(List<String> emojiList) {
        mEmojiList.clear();
        mEmojiList.addAll(emojiList);
        mAdapter.notifyDataSetChanged();
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
    }

    void insert(String emoji) {
        if (mEditText == null) {
            return;
        }
        // Selection bounds can be -1 when there is no selection, so they are clamped to 0. Taking
        // min and max handles a reversed selection: 8..3 replaces 3..8, and a cursor at 5 inserts
        // at 5.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
