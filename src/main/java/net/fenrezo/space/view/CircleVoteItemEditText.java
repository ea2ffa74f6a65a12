/*
 * One vote option row: an edit field and a remove icon, inflated from one layout. bindData fills
 * the text, adds an optional TextWatcher, sets a numbered hint and makes the remove icon hand this
 * row to the VoteItemListener. The caller shows or hides the remove icon.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.app.space.R;

/**
 * 投票选项
 */
public class CircleVoteItemEditText extends LinearLayout {

    /**
     * Only the length of this array (7) is used, as the limit for which positions get a hint.
     */
    private static final char[] cnNumbers = new char[]{
            '一', '二', '三', '四', '五', '六', '七'
    };

    public AppCompatEditText mEditText;
    private ImageView ivRemove;

    public CircleVoteItemEditText(Context context) {
        this(context, null, 0);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setHint(int position) {
        if (position < cnNumbers.length) {
            // Position 0 gives the hint "选项1...". Position 7 or higher sets no hint and leaves any
            // earlier one in place.
            mEditText.setHint(String.format("选项%s...", position + 1 + ""));
        }
    }

    public void bindData(String title, int position, VoteItemListener listener, TextWatcher watcher) {
        mEditText.setText(title);
        if (watcher != null) {
            // Watchers build up on the same field when bindData is called more than once; nothing
            // here removes an earlier one.
            mEditText.addTextChangedListener(watcher);
        }
        setHint(position);
        // The listener must not be null, because it is called without a check when the icon is
        // tapped.
        ivRemove.setOnClickListener(v -> listener.remove(CircleVoteItemEditText.this));
    }

    public void hideRemoveButton() {
        ivRemove.setVisibility(GONE);
    }

    public void showRemoveButton() {
        ivRemove.setVisibility(VISIBLE);
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.item_circle_create_vote_new, this);
        mEditText = (AppCompatEditText) contentView.findViewById(R.id.et_create_vote_content);
        ivRemove = (ImageView) contentView.findViewById(R.id.iv_create_vote_delete);
    }

    interface VoteItemListener {
        void remove(CircleVoteItemEditText itemEditText);
    }
}
