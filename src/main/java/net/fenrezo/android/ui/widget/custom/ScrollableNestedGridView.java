/*
 * A GridView that either measures to its full content height so it can sit inside another
 * scrolling parent, or, when scrolling is enabled, measures normally and hands vertical drags back
 * and forth with its parents. setScrollEnabled sets the flag that both onMeasure and onTouchEvent
 * read, and the change takes effect at the next measure and touch.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Gridview 嵌套另一个滚动的gridview
 */
public class ScrollableNestedGridView extends GridView {
    private boolean mScrollable;
    private float mPreviousY;

    public ScrollableNestedGridView(Context context) {
        super(context);
    }

    public ScrollableNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScrollable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 0x1FFFFFFF 表示 Integer.MAX_VALUE >> 2
        int expandSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScrollable) {
            return super.onTouchEvent(event);
        }

        float y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreviousY = event.getY();
                // On touch down the grid claims the gesture so that no parent intercepts it.
                requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                // The direction passed is the opposite of the finger movement. For example, a
                // finger moving down 10px asks whether the grid can scroll by -10 toward its top;
                // at the top this is false and the parent may take over.
                boolean disallowIntercept = canScrollVertically((int) -(y - mPreviousY));

                requestDisallowInterceptTouchEvent(disallowIntercept);
                mPreviousY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture ends, parents are allowed to intercept again.
                requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    //利用外部传入的 gridview 内是否可滚动的标记  来标志肯否可滚动
    public void setScrollEnabled(boolean enabled) {
        this.mScrollable = enabled;
    }
}
