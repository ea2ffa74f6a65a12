/*
 * A RelativeLayout that offers every touch event to a StickyNavChildViewHelper before its own
 * handling, and falls back to the RelativeLayout behavior only when the helper returns false. It
 * implements StickyRefreshCompatImp so that StickyRefreshHelper.onStart can register itself, and
 * that helper is passed straight on to the child helper.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class StickyCompatRelativeLayout extends RelativeLayout implements StickyRefreshHelper.StickyRefreshCompatImp {

    private StickyNavChildViewHelper mStickyNavChildViewHelper;

    public StickyCompatRelativeLayout(Context context) {
        super(context);
        init();
    }

    public StickyCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Each constructor calls this, so the helper exists before any touch event or
        // setRefreshHelper call.
        mStickyNavChildViewHelper = new StickyNavChildViewHelper(this, getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mStickyNavChildViewHelper.onTouchEvent(ev) ||
                super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mStickyNavChildViewHelper.onInterceptTouchEvent(ev) ||
                super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setRefreshHelper(StickyRefreshHelper helper) {
        mStickyNavChildViewHelper.setRefreshHelper(helper);
    }

}
