/*
 * Tab strip built on XLTabLayout that draws a GradientDrawable indicator under the selected tab,
 * then slides and resizes it as the pager scrolls. The first measure with a pager attached, and
 * any later change in measured width, rebuild the tabs from the adapter's page titles and
 * highlight the current page. The indicator defaults to a drawable resource and can be replaced
 * with setIndicatorDrawableId. Its bounds take the current indicator width and the padded view
 * height each time it is set up or scrolled.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.app.growup.R;

public class GrownTabLayout extends XLTabLayout {

    public GrownTabLayout(Context context) {
        super(context);
    }

    public GrownTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        initIndicatorDrawable();
    }

    /**
     * 0 means no custom drawable; initIndicatorDrawable only replaces the default when the id is
     * positive.
     */
    private int mDrawableId;

    public void setIndicatorDrawableId(int drawableId) {
        mDrawableId = drawableId;
        initIndicatorDrawable();
        invalidate();
    }

    public void initIndicatorDrawable() {
        if (mDrawableId > 0) {
            // The resource must be a GradientDrawable, or this cast throws ClassCastException.
            mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(mDrawableId);
            mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, getHeight() - getPaddingBottom() - getPaddingTop());
        }
    }

    private GradientDrawable mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_health_sleep_indicator);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initIndicatorDrawable();
        initTab();
        // While the offset is still 0, scroll(0, 0) sizes the indicator to the first tab and
        // places it at that tab's x.
        if (mIndicatorTravelOffset == 0) {
            scroll(0, 0);
        }
    }

    private int mViewWidth;

    private void initTab() {
        if (mViewPager == null) { //view pager 为空 就不显示
            return;
        }
        // Rebuilding only when the width changes keeps repeated measure passes from recreating the
        // tabs.
        if (mViewWidth == getMeasuredWidth()) {
            return;
        }
        mViewWidth = getMeasuredWidth();

        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        List<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strings.add(adapter.getPageTitle(i).toString());
        }
        bindData(strings);
        int currentItem = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        highLightTextView(currentItem, false);
    }

    /**
     * Each tab wraps its content and takes an equal share of spare width through weight 1, on a
     * single line ending in an ellipsis.
     */
    protected void initTextAttribute(TextView tv, LinearLayout.LayoutParams params) {
        params.width = LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mIndicatorDrawable != null) {
            canvas.save();
            // The drawable's bounds start at 0,0, so shifting the canvas to the indicator x and
            // the top padding draws it in place under the tab.
            canvas.translate(mIndicatorTravelOffset, getPaddingTop());
            mIndicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private int mIndicatorDrawableWidth = 0;

    @Override
    public void scroll(int position, float positionOffset) {
        if (getChildCount() == 0) {
            return;
        }
        float easeInterpolation = positionOffset;

        View childAt1 = getChildAt(position);
        View childAt2 = getChildAt(position + 1);
        int width1 = childAt1.getMeasuredWidth();

        // A tab that has not been measured yet has width 0, so nothing is updated.
        if (width1 == 0) {
            return;
        }

        // getChildAt returns null past the last tab, which counts as width 0.
        int width2 = childAt2 == null ? 0 : childAt2.getWidth();

        mIndicatorDrawableWidth = (int) ((width2 - width1) * easeInterpolation) + width1;

        if (mIndicatorDrawable != null) {
            mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, getHeight() - getPaddingBottom() - getPaddingTop());
        }

        mIndicatorTravelOffset = (int) (childAt1.getX() + width1 * easeInterpolation);

        invalidate();
    }
}
