/*
 * FrameLayout whose height can be capped by setMaxHeight: onMeasure narrows the parent's height
 * spec before FrameLayout measures its children, so the layout may be shorter than the cap but
 * never taller.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxHeightFrameLayout extends FrameLayout {

    private int mMaxHeight;
    private boolean mSupportMaxHeight;

    public MaxHeightFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero or negative turns the cap off but keeps the old mMaxHeight; postInvalidate schedules a
     * redraw, and the new cap takes effect at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        if (maxHeight <= 0) {
            mSupportMaxHeight = false;
        } else {
            this.mMaxHeight = maxHeight;
            mSupportMaxHeight = true;
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSupportMaxHeight) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Bounded specs become AT_MOST min(size, cap): EXACTLY 800 with cap 500 allows up to
            // 500, and EXACTLY 300 becomes at most 300 and may shrink to fit its content.
            // UNSPECIFIED specs stay uncapped.
            if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, mMaxHeight),
                        MeasureSpec.AT_MOST);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
