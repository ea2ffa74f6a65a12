/*
 * One row of the smart-progress display. It inflates a layout holding three titles, two progress
 * bars and a warning icon. bindData then copies one SmartProgressModel into those views. Each bar
 * animates from 0 up to its model value: the left bar takes secondProgress and the right bar takes
 * progress, both cut down to int.
 */
package net.fenrezo.xuelets.homework.view.smartProress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class ItemSmartProgressBar extends RelativeLayout {

    private TextView mTvTitleLeft;
    private TextView mTvTitleCenter;
    private TextView mTvTitleRight;

    private ProgressBar mProgressBarLeft;
    private ProgressBar mProgressBarRight;

    private ImageView mIvWarning;

    public ItemSmartProgressBar(Context context) {
        this(context,null);
    }

    public ItemSmartProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSmartProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hw_item_samrt_progress,this);

        // The 20dp top padding is converted to pixels so that rows stacked by the container are
        // spaced apart.
        setPadding(0, DisplayUtil.dip2px(20.0F), 0, 0);
        mTvTitleLeft = (TextView) findViewById(R.id.tv_smartProgress_titleLeft);
        mTvTitleCenter = (TextView) findViewById(R.id.tv_smartProgress_titleCenter);
        mTvTitleRight = (TextView) findViewById(R.id.tv_smartProgress_titleRight);
        mProgressBarLeft = (ProgressBar) findViewById(R.id.progress_smartProgress_left);
        mProgressBarRight = (ProgressBar) findViewById(R.id.progress_smartProgress_right);
        mIvWarning = (ImageView) findViewById(R.id.iv_waring);
    }

    public void bindData(SmartProgressModel m_smartProgress) {
        mTvTitleLeft.setText(m_smartProgress.title1);
        mTvTitleCenter.setText(m_smartProgress.title2);
        mTvTitleRight.setText(m_smartProgress.title3);

        // The float is cast to int, so 42.9 becomes 42. The animator drives the bar's "progress"
        // property from 0 up to that value, using the animator's default duration.
        ObjectAnimator left = ObjectAnimator.ofInt(mProgressBarLeft, "progress", 0, (int) m_smartProgress.secondProgress);
        ObjectAnimator right = ObjectAnimator.ofInt(mProgressBarRight, "progress", 0, (int) m_smartProgress.progress);

        left.start();
        right.start();

        // GONE rather than INVISIBLE frees the icon's space when the flag is false.
        mIvWarning.setVisibility(m_smartProgress.waringFlag ? View.VISIBLE : View.GONE);


    }
}
