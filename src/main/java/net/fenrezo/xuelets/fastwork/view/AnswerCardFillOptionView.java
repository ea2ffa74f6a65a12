/*
 * A horizontal row for editing the text of one option, chosen by index from an
 * AnswerCardItemBean's option list. setItemBean binds the bean and index and fills the label and
 * the text field. Every edit is then written straight back into that option through
 * afterTextChanged. The close icon removes the option from the bean and asks the adapter set by
 * setAdapter to rebind all rows.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardFillOptionView extends LinearLayout
        implements TextWatcher, View.OnClickListener {

    private EditText mEtOptionContent;
    private ImageView mIvClose;
    private TextView mTvSpaceDesc;

    private RecyclerView.Adapter mAdapter;
    private AnswerCardItemBean mItemBean;
    /**
     * Index into mItemBean.getOptionList(); it must be a valid position, or the get() calls in
     * updateView and afterTextChanged throw.
     */
    private int mOptionIndex;

    public AnswerCardFillOptionView(Context context) {
        super(context);
        init(context);
    }

    public AnswerCardFillOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerCardFillOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hw_include_fastwork_fill_option, this);

        setOrientation(LinearLayout.HORIZONTAL);

        // The row spans the full width and wraps its height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        mIvClose = (ImageView) findViewById(R.id.iv_option_close);

        mTvSpaceDesc = (TextView) findViewById(R.id.tv_space_desc);


        mEtOptionContent = (EditText) findViewById(R.id.et_option_content);

        // The listener is registered once. A reused row keeps writing into whichever bean and
        // index were bound last.
        mEtOptionContent.addTextChangedListener(this);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }


    public void setItemBean(AnswerCardItemBean itemBean, int optionIndex, boolean hideClose) {
        // Both fields are assigned before updateView. Its setText fires afterTextChanged, which
        // must already see the new bean and index.
        mItemBean = itemBean;
        mOptionIndex = optionIndex;
        if (mItemBean != null) {
            updateView(hideClose);
        }
    }

    private void updateView(boolean hideClose) {
        if (hideClose) {
            // INVISIBLE rather than GONE keeps the icon's space, so the text field stays in the
            // same place whether or not the row can be closed.
            mIvClose.setVisibility(View.INVISIBLE);
            mIvClose.setOnClickListener(null);
        } else {
            mIvClose.setVisibility(View.VISIBLE);
            mIvClose.setOnClickListener(this);
        }

        mTvSpaceDesc.setText(getFillOptionHint(mOptionIndex));

        AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
        // This setText triggers afterTextChanged, which writes the same string back into this
        // option.
        mEtOptionContent.setText(option.getContent());
    }

    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            if (mItemBean != null) {
                mItemBean.removeOption(mOptionIndex);
            }
            // Without an adapter the option is still removed from the bean, but the list is not
            // redrawn.
            if (mAdapter != null) {
                // The keyboard is hidden before the rows are rebound, because the focused EditText
                // may now belong to a different option.
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), this);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stays null when setItemBean was given null, so typing then changes no model.
        if (mItemBean == null) {
            return;
        }
        AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
        option.setContent(mEtOptionContent.getText().toString());
    }

    /**
     * Builds a 1-based label: index 0 gives "空格 1", and index 2 gives "空格 3".
     */
    public static String getFillOptionHint(int index) {
        return "空格 " + (index + 1);
    }
}
