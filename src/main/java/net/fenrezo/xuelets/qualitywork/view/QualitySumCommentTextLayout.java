/*
 * A vertical pair of title and subtitle text views inflated from one layout. bindData sets both
 * texts as given, with no empty-value handling, so callers pass exactly what should appear.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class QualitySumCommentTextLayout extends LinearLayout {

    /**
     * These fields are package-private, so other classes in this package can reach the two text
     * views directly, not only through bindData.
     */
    TextView mTvTitle;
    TextView mTvSubTitle;

    public QualitySumCommentTextLayout(Context context) {
        super(context);
        init(context);
    }

    public QualitySumCommentTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumCommentTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated children are attached to this view itself, so the vertical orientation set here
     * governs how they stack.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_comment_title_layout, this, true);
        mTvTitle = (TextView) findViewById(R.id.tv_titleLayout_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_titleLayout_subTitle);
    }


    public void bindData(String title, String subTitle) {
        mTvTitle.setText(title);
        mTvSubTitle.setText(subTitle);
    }
}
