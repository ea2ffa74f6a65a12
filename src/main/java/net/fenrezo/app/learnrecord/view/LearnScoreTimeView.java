/*
 * Shows one time entry: a start-to-end time range plus either a date heading or a top divider
 * line. Each constructor inflates the layout, and bindData sets both parts.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.learnrecord.R;

public class LearnScoreTimeView extends RelativeLayout {
    private TextView mTvDate;
    private TextView mTvTime;
    private View mTopLine;

    public LearnScoreTimeView(Context context) {
        super(context);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LearnScoreTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_time_learn_score, this);
        mTopLine = findViewById(R.id.top_line_learn_score);
        mTvDate = (TextView) findViewById(R.id.tv_date_learn_score);
        mTvTime = (TextView) findViewById(R.id.tv_time_learn_score);
    }

    /**
     * showDate decides whether this entry shows a date heading; when it does not, the top line is
     * shown instead.
     */
    public void bindData(long startTime, long endTime, boolean showDate) {
        setDate(startTime, showDate);

        setTime(startTime, endTime);
    }

    private void setDate(long startTime, boolean showDate) {
        if (showDate) {
            // The date and the top line are shown one at a time, so each branch sets both
            // visibilities.
            mTvDate.setText(DateTimeUtil.friendlyDate3(startTime));
            mTvDate.setVisibility(VISIBLE);
            mTopLine.setVisibility(GONE);
        } else {
            mTvDate.setVisibility(GONE);
            mTopLine.setVisibility(VISIBLE);
        }
    }

    /**
     * Both ends are formatted by DateTimeUtil.formatTimeMinute and joined with a hyphen, with no
     * date part.
     */
    private void setTime(long startTime, long endTime) {
        String formatStartTime = DateTimeUtil.formatTimeMinute(startTime);
        String formatEndTime = DateTimeUtil.formatTimeMinute(endTime);
        mTvTime.setText(String.format("%s-%s", formatStartTime, formatEndTime));
    }


}
