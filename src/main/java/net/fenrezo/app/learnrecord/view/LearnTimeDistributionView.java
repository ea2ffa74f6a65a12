/*
 * Shows one study-time legend item: a colored circle, a title and a time with a minutes suffix.
 * The shorter constructors chain to the three-argument one, so the layout is inflated exactly
 * once.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.app.learnrecord.R;

public class LearnTimeDistributionView extends RelativeLayout {

    private CircleImageView mCircleImageView;
    private TextView mTvTitle;
    private TextView mTvTime;

    public LearnTimeDistributionView(Context context) {
        this(context, null);
    }

    public LearnTimeDistributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnTimeDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.rl_learn_time_distribution, this);
        mCircleImageView = (CircleImageView) findViewById(R.id.iv_circle);
        mTvTitle = (TextView) findViewById(R.id.tv_learnTime_title);
        mTvTime = (TextView) findViewById(R.id.tv_learnTime_time);
    }

    /**
     * The color is set as the circle view's background. The time string gets the "分钟" (minutes)
     * suffix appended, so callers pass only the number.
     */
    public void bindData(int color, String title, String time) {
        mCircleImageView.setBackgroundColor(color);
        mTvTitle.setText(title);
        mTvTime.setText(time + "分钟");
    }
}
