/*
 * Watches touches on a list and passes vertical drags to an IOverScrollListener that moves another
 * view, then settles that view on release. Downward drags are offered only while the list sits
 * exactly at its top, upward drags only while its last item is not visible, and onScroll decides
 * whether each step adds to the total travel. On release a short total returns the view to its
 * touch-down translation; otherwise a downward total goes to the bottom and an upward one to the
 * top. The touch listener returns false on every path, so the list still handles the events
 * itself.
 */
package net.fenrezo.commons.helper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ListViewOverScrollHelper {
    private AbsListView mListView;

    private float mTouchDownTranslateY;
    private float mTravelDistance;
    private float mLastTouchY;
    /**
     * 在松手时是否滚动
     */
    private float mAvailableDistance;

    private IOverScrollListener mOverScrollListener;

    public ListViewOverScrollHelper(AbsListView listView) {
        this.mListView = listView;
        // Default of 30 dp for the travel needed before release commits to an end position instead
        // of returning.
        this.mAvailableDistance = DisplayUtil.dip2px(30);
    }

    public void setOverScrollListener(IOverScrollListener listener) {
        this.mOverScrollListener = listener;
    }

    public void setAvailableDistance(float distance) {
        this.mAvailableDistance = distance;
    }

    public void start() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOverScrollListener == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchY = event.getRawY();
                        mTravelDistance = 0;
                        // Saved so a short drag can put the listener's view back where it started.
                        mTouchDownTranslateY = mOverScrollListener.getReactViewTransY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float distance = event.getRawY() - mLastTouchY;
                        if (distance == 0) {
                            break;
                        }

                        if (distance > 0) {
                            //向下滑,发现认为可能是下刷,初始时需要检查顶部
                            if (checkOnTop() && mOverScrollListener.onScroll(distance)) {
                                mTravelDistance += distance;
                            }
                        } else if (distance < 0) {
                            if (!checkOnBottom() && mOverScrollListener.onScroll(distance)) {
                                mTravelDistance += distance;
                            }
                        }
                        // Updated even when a step was rejected, so each move measures only the
                        // newest finger movement.
                        mLastTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Example: with a 90 px threshold, travel of 60 restores the touch-down
                        // translation, 120 calls scrollToBottom and -120 calls scrollToTop.
                        if (Math.abs(mTravelDistance) < mAvailableDistance) {
                            mOverScrollListener.scrollToTranslateY(mTouchDownTranslateY);
                        } else if (mTravelDistance > 0) {
                            mOverScrollListener.scrollToBottom();
                        } else {
                            mOverScrollListener.scrollToTop();
                        }
                        break;
                }
                return false;
            }

        });
    }

    public boolean checkOnBottom() {
        if (mListView != null) {
            int count = mListView.getCount() - 1;
            if (count >= 0) {
                return mListView.getLastVisiblePosition() == count;
            }
        }

        return false;

    }

    /**
     * 检测是在开头,需要针对开头/底部一样好
     */
    public boolean checkOnTop() {
        // Needs the first child flush with the top edge, not just position 0 visible, so a partly
        // scrolled first row does not count.
        return (mListView != null && mListView.getFirstVisiblePosition() == 0 &&
                mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0);
    }


    public void stop() {
        mListView.setOnTouchListener(null);
    }
}
