/*
 * A horizontal row for one choice option of an AnswerCardItemBean, showing a letter label and a
 * toggle that marks the option correct. setItemBean binds the bean and index and copies the
 * option's correct flag into the toggle's selected state. Tapping the toggle flips that state,
 * writes it back to the option, and rebinds the whole list through the shared adapter. The close
 * icon removes the option and rebinds the same way.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardSelectOptionView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvClose;
    /**
     * Shows only the letter label from getSelectOptionHint; the option's own content is not
     * displayed here.
     */
    private TextView mEtOptionContent;
    private View mOptionCorrectView;

    private RecyclerView.Adapter mAdapter;

    private AnswerCardItemBean mItemBean;
    private int mOptionIndex;

    public AnswerCardSelectOptionView(Context context) {
        super(context);
        init(context);
    }

    public AnswerCardSelectOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerCardSelectOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hw_include_fastwork_select_option, this);

        setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);

        mIvClose = (ImageView) findViewById(R.id.iv_option_close);

        mEtOptionContent = (TextView) findViewById(R.id.et_option_content);

        mOptionCorrectView = findViewById(R.id.layout_option_correct);
        // Only the correct-mark toggle gets its listener here. The close icon's listener depends
        // on hideClose at each bind.
        mOptionCorrectView.setOnClickListener(this);

    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }


    public void setItemBean(AnswerCardItemBean itemBean, int optionIndex, boolean hideClose) {
        mItemBean = itemBean;
        mOptionIndex = optionIndex;
        if (mItemBean != null) {
            updateView(hideClose);
        }
    }

    private void updateView(boolean hideClose) {
        if (hideClose) {
            // INVISIBLE keeps the icon's space, so rows with and without a close icon stay
            // aligned.
            mIvClose.setVisibility(View.INVISIBLE);
            mIvClose.setOnClickListener(null);
        } else {
            mIvClose.setVisibility(View.VISIBLE);
            mIvClose.setOnClickListener(this);
        }

        AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
        // The selected state mirrors the model, so a rebind after notifyDataSetChanged restores it
        // from isCorrect.
        mOptionCorrectView.setSelected(option.isCorrect());
        mEtOptionContent.setText(getSelectOptionHint(mOptionIndex));

    }

    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            if (mItemBean != null) {
                mItemBean.removeOption(mOptionIndex);
            }
            if (mAdapter != null) {
                // The keyboard is hidden before rebinding, since an EditText in another row may
                // hold focus when the rows move.
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), this);
                mAdapter.notifyDataSetChanged();
            }
        } else if (v == mOptionCorrectView) {
            // The view is flipped first and its new state is copied into the option, so view and
            // model agree even without an adapter.
            mOptionCorrectView.setSelected(!mOptionCorrectView.isSelected());
            if (mItemBean != null) {
                AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
                option.setCorrect(mOptionCorrectView.isSelected());
            }
            if (mAdapter != null) {
                // All rows are rebound, not only this one, so any row that depends on the correct
                // flags is redrawn too.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Index 0 gives "选项 A" and index 3 gives "选项 D". Letters only hold for indexes 0–25, because
     * the char arithmetic continues past 'Z'.
     */
    public static String getSelectOptionHint(int index) {
        return "选项 " + ((char) ('A' + index));
    }
}
