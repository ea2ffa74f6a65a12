/*
 * Renders a single-choice evaluation item as an optional description line followed by one tappable
 * row per option, each marked with a blue or gray circle icon. bindData builds the rows and
 * records the option that arrives selected as both the original and the current choice. A click
 * changes only the current choice and repaints every icon. getUserAnswer reports the choice only
 * when it differs from the original, so callers get null when nothing was picked or the pick is
 * unchanged.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public class QuestionSelectView extends LinearLayout implements View.OnClickListener, IQualityQuestionView {

    /**
     * Shared by every option row: full width and a fixed 50dp height, created once in init.
     */
    private LinearLayout.LayoutParams mOptionLayoutParams;

    /**
     * Value of the option that arrived selected in the bound data, or null when none did;
     * mUserSelect is compared against it to detect a change.
     */
    private Integer mSourceSelect = null;
    /**
     * Value of the option currently chosen, taken from the initial data or from the last tapped
     * row.
     */
    private Integer mUserSelect = null;
    /**
     * Option rows in display order, kept so selectUserAnswer can repaint every icon; cleared on
     * each bind.
     */
    private List<TextView> mOptionViewList = new ArrayList<>();
    private RE_EvalItem.EvalItemDetail mAnswerDetail;

    public QuestionSelectView(Context context) {
        super(context);
        init();
    }

    public QuestionSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // The top padding is zero because a description title adds its own 10dp margins.
        mOptionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
        int padding = DisplayUtil.dip2px(15);
        setPadding(padding, 0, padding, padding);
    }


    @Override
    public void bindData(RE_EvalItem.EvalItemDetail answerDetail) {
        // Drops the rows from any earlier bind, so calling bindData again rebuilds the view rather
        // than appending; a null item leaves the view empty.
        removeAllViews();
        if (answerDetail == null) {
            return;
        }
        this.mAnswerDetail = answerDetail;
        if (!TextUtils.isEmpty(answerDetail.desc)) {
            TextView title = new TextView(getContext());
            title.setTextColor(0xFF212121);
            title.setText(answerDetail.desc);
            title.setLineSpacing(DisplayUtil.sp2px(4), 1);
            MarginLayoutParams marginLayoutParams = new LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
            marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = DisplayUtil.dip2px(10);
            addView(title, marginLayoutParams);
        }
        mOptionViewList.clear();
        if (CommonUtil.isEmpty(answerDetail.optionList)) {
            return;
        }
        int padding = DisplayUtil.dip2px(15);
        for (RE_EvalItem.EvalOption evalOption : answerDetail.optionList) {
            TextView optionView = new TextView(getContext());

            optionView.setText(evalOption.name);
            optionView.setCompoundDrawablePadding(padding);
            optionView.setTextColor(0xFF212121);
            optionView.setTextSize(15);

            // An option flagged as selected sets both values to its value, so value 3 gives
            // mSourceSelect = mUserSelect = 3; if several options are flagged, the last one wins.
            if (CommonUtil.isOne(evalOption.isSelect)) {
                mUserSelect = mSourceSelect = evalOption.value;
                setIcon(optionView, true);
            } else {
                setIcon(optionView, false);
            }

            optionView.setGravity(Gravity.CENTER_VERTICAL);
            // The option value is stored as the row's tag, and onClick reads it back as an
            // Integer.
            optionView.setTag(evalOption.value);
            addView(optionView, mOptionLayoutParams);
            optionView.setOnClickListener(this);

            UIUtils.trySetRippleBg(optionView, R.drawable.transparent_gray_selector);
            mOptionViewList.add(optionView);

        }
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {
        // With an original choice of 3, tapping 3 again returns null, while tapping 5 yields a DTO
        // whose value is "5".
        if (mUserSelect == null) {
            return null;
        }
        if (mUserSelect.equals(mSourceSelect)) {
            return null;
        }

        SubmitEvalAnswerDetailDTO submitEvalAnswerDetailDTO = new SubmitEvalAnswerDetailDTO();
        submitEvalAnswerDetailDTO.itemId = mAnswerDetail.itemId;
        submitEvalAnswerDetailDTO.itemType = mAnswerDetail.itemType;
        submitEvalAnswerDetailDTO.value = String.valueOf(mUserSelect);
        return submitEvalAnswerDetailDTO;
    }

    private void setIcon(TextView textView, boolean isSelected) {
        textView.setCompoundDrawablesWithIntrinsicBounds(isSelected ? R.mipmap.hw_icon_circle_blue : R.mipmap.hw_icon_circle_gray, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only option rows are registered with this listener, so any TextView seen here is one of
        // them.
        if (v instanceof TextView) {
            mUserSelect = (Integer) v.getTag();
            selectUserAnswer((TextView) v);
        }
    }

    private void selectUserAnswer(TextView selectTv) {
        for (TextView textView : mOptionViewList) {
            setIcon(textView, textView == selectTv);
        }
    }

    /**
     * Options carry no attachments, so there is never an upload to wait for.
     */
    @Override
    public boolean isAttachUploaded() {
        return true;
    }
}
