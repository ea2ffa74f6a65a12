/*
 * ViewPager with two touch switches: setNoScroll(true) stops swipe paging but still lets children
 * receive touches, and setAllEnable(false) drops every touch before dispatch.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager：setNoScroll(true) 后不能左右滑，setAllEnable(false) 后连子视图也收不到触摸
 */
public class NoScrollViewPager extends ViewPager {
    private boolean mNoScroll;
    private boolean mAllEnable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    public void setAllEnable(boolean allEnable) {
        mAllEnable = allEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so neither the pager nor its children see the event.
        return mAllEnable && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves moves to the children; setCurrentItem still changes pages.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
