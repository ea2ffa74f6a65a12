/*
 * A horizontal scroll view that, after the superclass has processed each scroll change, passes the
 * new and old x/y offsets to one optional listener. A later setScrollListener call replaces the
 * earlier listener, and null turns the callbacks off.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class XLHorizontalScrollView extends HorizontalScrollView {

    private IHorizontalScrollListener mScrollListener;

    public XLHorizontalScrollView(Context context) {
        super(context);
    }

    public XLHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so by the time the listener is called the scroll state is
        // already updated.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(IHorizontalScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public interface IHorizontalScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
