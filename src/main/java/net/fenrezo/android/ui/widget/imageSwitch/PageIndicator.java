/*
 * Dot indicator that listens to a ViewPager. setViewPager swaps the listener and refreshes; page
 * selection updates the highlighted index and redraws. Measuring and drawing both ask getPageCount
 * for the dot count. When the pager's adapter is an InfiniteIndicatorBaseAdapter, counts and
 * positions are taken in real pages, so a looping carousel shows one dot per real page rather than
 * one per pager page.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 页面指示器：每页一个圆点，当前页实心
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    protected ViewPager mViewPager;
    protected int mFillColor = Color.WHITE;
    protected int mPageColor = 0x80FFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius = DisplayUtil.dip2px(3);
    private final int mGap = DisplayUtil.dip2px(8);
    /**
     * Index of the filled dot, already mapped to a real page.
     */
    private int mCurrent;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager first, so the old pager no longer moves this
        // indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        // viewPager must not be null here.
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mCurrent = mViewPager == null ? 0 : getRealPosition(mViewPager.getCurrentItem());
        // The page count may have changed, so the view is remeasured as well as redrawn.
        requestLayout();
        invalidate();
    }

    /**
     * 页数：循环轮播时为真实页数
     */
    public int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter instanceof InfiniteIndicatorBaseAdapter
                ? ((InfiniteIndicatorBaseAdapter) adapter).getRealCount() : adapter.getCount();
    }

    public int getCurrentPage() {
        return mCurrent;
    }

    private int getRealPosition(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter instanceof InfiniteIndicatorBaseAdapter
                ? ((InfiniteIndicatorBaseAdapter) adapter).getPosition(position) : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 4 dots of radius 3dp with 8dp gaps need 4*6 + 3*8 = 48dp plus horizontal
        // padding; zero pages give only the padding.
        int width = count * mRadius * 2 + Math.max(0, count - 1) * mGap + getPaddingLeft() + getPaddingRight();
        int height = mRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // A single dot or none is not drawn, though onMeasure still reserves room for a single
        // dot.
        if (count <= 1) {
            return;
        }
        float total = count * mRadius * 2 + (count - 1) * mGap;
        // Centres the row horizontally; x starts at the first dot's centre and advances one
        // diameter plus one gap per dot.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? mFillColor : mPageColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // When looping, pager positions run past the real count, so they are mapped before being
        // compared with the dot index.
        mCurrent = getRealPosition(position);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
