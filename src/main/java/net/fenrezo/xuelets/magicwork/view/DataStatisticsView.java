/*
 * Statistics tile with an icon, a title and a value. The constructor inflates the layout into this
 * RelativeLayout before initView looks up the children, so that order must be kept or every lookup
 * returns null.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class DataStatisticsView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTvTitle;
    private TextView mTvContent;

    public DataStatisticsView(Context context) {
        this(context, null);
    }

    public DataStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.rl_data_statistics_view, this);
        initView();
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.iv_data_statistics);
        mTvTitle = (TextView) findViewById(R.id.tv_data_statistics_title);
        mTvContent = (TextView) findViewById(R.id.tv_data_statistics);
    }

    public void bindData(@DrawableRes int drawId, String title, String content) {
        // The drawable is set as the background rather than the image source, so it is scaled to
        // the ImageView's bounds.
        mImageView.setBackgroundResource(drawId);
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    /**
     * Updates only the value, leaving the icon and title as last bound.
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }

    /**
     * The getters hand out the child views so callers can style them directly after bindData.
     */
    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvContent() {
        return mTvContent;
    }
}
