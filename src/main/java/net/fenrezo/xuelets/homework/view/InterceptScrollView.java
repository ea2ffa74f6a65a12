/*
 * A ScrollView that does not intercept touches landing in the top 100 dp of its content. Those
 * touches go to the children, such as a horizontally draggable view placed there. Touches below
 * that point are handled as normal ScrollView scrolling.
 */
package net.fenrezo.xuelets.homework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

public class InterceptScrollView extends ScrollView {

    /**
     * Sentinel value for no active pointer.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * True if the user is currently dragging this ScrollView around.
     */
    private boolean mIsBeingDragged = false;

    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId = INVALID_POINTER;

    private List<View> scrollable = new ArrayList<>();

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        // y + getScrollY() converts the touch to content coordinates. For example, with scrollY 0
        // and 100 dp equal to 300px, a touch at y 250 is passed to the children. Once scrolled by
        // 400px, the same touch is handled by the ScrollView.
        if (y + getScrollY() < DisplayUtil.dip2px(100)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Hit-tests (x, y) against the first child, shifting its top and bottom by the current scroll.
     */
    private boolean inChild(int x, int y) {
        boolean result = false;
        if (getChildCount() > 0) {
            int childTop = getChildAt(0).getTop() - getScrollY();
            int childBottom = getChildAt(0).getBottom() - getScrollY();

            result = y >= childTop &&
                    y < childBottom &&
                    x >= getChildAt(0).getLeft() &&
                    x < getChildAt(0).getRight();

            if (result) {
                if (getChildAt(0) instanceof ViewGroup) {
                    ViewGroup target = (ViewGroup) getChildAt(0);
                    // isChildScrollable returns false for every input, so a hit on the first child
                    // stays true.
                    result = !isChildScrollable(target,
                            target.getLeft(),
                            target.getTop(),
                            target.getRight(),
                            target.getBottom(),
                            x,
                            y);

                }

            }
        }
        return result;
    }

    private boolean isChildScrollable(ViewGroup target, int left, int top, int right, int bottom, int x, int y) {
        return false;
    }


}
