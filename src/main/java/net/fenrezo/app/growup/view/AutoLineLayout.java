/*
 * Flow layout that places visible children left to right and wraps to a new row when the width
 * left in the content area is less than the next child's width including margins. onMeasure sets
 * mSizeRect to the view's own size and mLayoutRect to the padded content area, measures each child
 * and adds up the row heights. onLayout then repeats the same walk using mLayoutRect, so it
 * depends on onMeasure having run first. Children need MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineLayout extends ViewGroup {

    /**
     * Outer size: its width comes from the spec and its bottom grows with the vertical padding
     * plus the row heights.
     */
    private Rect mSizeRect = new Rect();
    /**
     * Padded content area, whose left and right bound every row.
     */
    private Rect mLayoutRect = new Rect();

    public AutoLineLayout(Context context) {
        super(context);
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        Rect lineLeftRect = initLineRect();
        Rect initLeftRect = new Rect(mLayoutRect);

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Rect sizeRect = initSizeRect(child);
            Rect positionRect = initPositionRect(child);
            if (lineLeftRect.width() < sizeRect.width()) {
                //进入新的一行
                initLeftRect.top += lineLeftRect.bottom;
                lineLeftRect = initLineRect();
            }
            // positionRect starts at the child's own margins, so this offset puts the view inside
            // its margin box at the row cursor.
            positionRect.offset(lineLeftRect.left,initLeftRect.top);
            lineLeftRect.left += sizeRect.width();
            lineLeftRect.bottom = Math.max(sizeRect.height(), lineLeftRect.bottom);
            child.layout(positionRect.left, positionRect.top, positionRect.right, positionRect.bottom);
        }
    }


    /**
     * Unlike View.getDefaultSize, AT_MOST also takes the full spec size, so the layout fills the
     * width it is offered instead of wrapping its children.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int defaultSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = defaultSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come first: it resets mSizeRect and mLayoutRect, which every later step reads.
        initSizeRect(widthMeasureSpec);

        int childCount = getChildCount();
        Rect lineUsedRect = initLineRect();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Rect sizeRect = measureChildSize(child);
            if (lineUsedRect.width() < sizeRect.width()) {
                changeLine(lineUsedRect);
                lineUsedRect.left = mLayoutRect.left;
            }
            lineUsedRect.left += sizeRect.width();
            // lineUsedRect.top stays 0, so its height is its bottom, the tallest child in the row
            // so far.
            if (lineUsedRect.height() < sizeRect.height()) {
                lineUsedRect.bottom = sizeRect.height();
            }
        }
        // Adds the last row. mSizeRect already starts with the vertical padding, so the height is
        // padding plus the sum of row heights, raised to the suggested minimum if smaller.
        mSizeRect.bottom += lineUsedRect.height();
        int height = Math.max(getSuggestedMinimumHeight(), mSizeRect.height());
        setMeasuredDimension(mSizeRect.width(), height);
        mLayoutRect.top = getPaddingTop();
        mLayoutRect.bottom = height - getPaddingBottom();
        getParent().requestLayout();
    }

    /**
     * Adds the finished row's height to the total, then moves the cursor back to the content's
     * left edge with a zero row height.
     */
    private void changeLine(Rect lineUsedRect) {
        mSizeRect.bottom += lineUsedRect.height();
        lineUsedRect.left = mLayoutRect.left;
        lineUsedRect.bottom = 0;
    }

    //初始化每行开始的Rect
    private Rect initLineRect() {
        Rect lineUsedRect = new Rect();
        lineUsedRect.left = mLayoutRect.left;
        lineUsedRect.right = mLayoutRect.right;
        lineUsedRect.bottom = 0;
        return lineUsedRect;
    }

    //初始化自身的尺寸
    private void initSizeRect(int widthMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        mSizeRect.left = 0;
        mSizeRect.right = width;
        mSizeRect.bottom = getPaddingBottom() + getPaddingTop();
        mLayoutRect.set(mSizeRect);
        mLayoutRect.left = getPaddingLeft();
        mLayoutRect.right = width - getPaddingRight();
    }

    private Rect measureChildSize(View child) {
        // A spec of 0 is UNSPECIFIED with size 0, which gives the child's natural size. A child
        // wider than the content width minus its margins is measured again at exactly that width,
        // so it fits on a row of its own.
        child.measure(0, 0);
        int childMeasureWidth = child.getMeasuredWidth();
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        int childLayoutWidth = mLayoutRect.width() - params.leftMargin - params.rightMargin;
        if (childMeasureWidth > childLayoutWidth) {
            child.measure(MeasureSpec.makeMeasureSpec(childLayoutWidth, MeasureSpec.EXACTLY), 0);
        }
        return initSizeRect(child);
    }

    /**
     * Size of the child's margin box with its origin at 0,0: measured width plus left and right
     * margins, measured height plus top and bottom margins.
     */
    public Rect initSizeRect(View view) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();
        Rect rect = new Rect();
        rect.right = childWidth + params.leftMargin + params.rightMargin;
        rect.bottom = childHeight + params.topMargin + params.bottomMargin;
        return rect;
    }

    /**
     * The view's own rectangle inside its margin box, inset by each margin.
     */
    public Rect initPositionRect(View view) {
        Rect rect = initSizeRect(view);
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        rect.left = params.leftMargin;
        rect.right = rect.right - params.rightMargin;
        rect.top = params.topMargin;
        rect.bottom = rect.bottom - params.bottomMargin;
        return rect;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
