/*
 * Shows one evaluated item as a row of option labels plus an optional comment header. bindData
 * writes each option's level name into the matching pre-inflated slot of the option row and
 * highlights the selected options. The comment header, with its title and time, appears only when
 * a message is given.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;

public class QualitySumSingleOptionView extends LinearLayout {

    private LinearLayout mLlOption;
    private RelativeLayout mRlComment;
    private TextView mTvTime;
    private TextView mTvTitle;


    public QualitySumSingleOptionView(Context context) {
        super(context);
        init(context);
    }

    public QualitySumSingleOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumSingleOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_single_option_view, this, true);
        mLlOption = (LinearLayout) findViewById(R.id.ll_option);
        mTvTitle = (TextView) findViewById(R.id.tv_option_title);
        mTvTime = (TextView) findViewById(R.id.tv_option_time);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_option_comment);
    }


    public void bindData(String message, long createTime, List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.StuOptDTOListBean.OptionDTOListBean> optionList) {
        // The message doubles as the header title, so an empty message hides the whole header,
        // including the time.
        if (TextUtils.isEmpty(message)) {
            mRlComment.setVisibility(GONE);
        } else {
            mRlComment.setVisibility(VISIBLE);
            mTvTitle.setText(message + ":");
            mTvTime.setText("评价时间: " + DateTimeUtil.toYYYYMMddHHmm(createTime));

        }

        // optionList must be non-null. The option row must already hold at least optionList.size()
        // children, each a LinearLayout whose first child is the label TextView; slot i shows
        // option i.
        for (int i = 0; i < optionList.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) mLlOption.getChildAt(i);
            TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setText(optionList.get(i).levelName);
            // Selected options get the rounded highlight background and white text; other labels
            // keep whatever styling they already have.
            if (optionList.get(i).isSelect) {
                textView.setBackgroundResource(R.drawable.hw_round_square_34b869_5);
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


}
