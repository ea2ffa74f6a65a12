/*
 * A fixed-height header bar holding a title and a secondary description text. It is built in code
 * with its own background, padding and size, then filled by bindData.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class QualitySumTitleLayout extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvTitleRight;

    public QualitySumTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public QualitySumTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ARGB with alpha 0x0D over white gives a white tint at about 5% opacity (13/255).
        setBackgroundColor(0x0DFFFFFF);
        // dp10 holds 20dp in pixels and is used as both the left and the right padding.
        int dp10 = DisplayUtil.dip2px(20);
        setPadding(dp10, 0, dp10, 0);
        // Width matches the parent and height is 50dp; params a parent supplies when adding this
        // view replace these.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50)));
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_title_layout, this, true);
        mTvTitle = (TextView) findViewById(R.id.tv_titleLayout_title);
        mTvTitleRight = (TextView) findViewById(R.id.tv_titleLayout_right);
    }

    public void bindData(String title, String des) {
        mTvTitle.setText(title);
        mTvTitleRight.setText(des);
    }
}
