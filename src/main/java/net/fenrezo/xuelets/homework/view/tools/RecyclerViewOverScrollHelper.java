/*
 * Watches raw touch events on a RecyclerView and forwards each vertical finger step to an
 * IOverScrollListener, which moves some other view. A downward step is forwarded when the list
 * sits at its top. An upward step is forwarded when the list is not showing its last item, which
 * is every time when bottom checking is off. On release the accepted travel is compared with a
 * threshold, and the listener is told to snap back to its touch-down translation or to scroll
 * fully to bottom or top. start installs the touch listener and stop removes it; events are never
 * consumed, so the list still scrolls itself.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

public class RecyclerViewOverScrollHelper {

    /**
     * Minimum absolute travel, in pixels, for a release to go to top or bottom rather than snap
     * back.
     */
    private float mAvailableDistance;

    /**
     * Listener translation captured at gesture start; the target of a snap-back.
     */
    private float mTouchDownTranslateY;
    /**
     * Raw Y of the last handled event. 0 means no gesture is initialised, which ACTION_MOVE
     * checks.
     */
    private float mLastTouchY;
    /**
     * Sum of the deltas the listener accepted in this gesture; positive means downward.
     */
    private float mTravelDistance;

    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private IOverScrollListener mOverScrollListener;

    /**
     * Adapter position that must be the first visible one for the list to count as at its top. It
     * defaults to 0.
     */
    private int mHeaderCount;

    private boolean mIsNeedCheckBottom;

    /**
     * checkOnTop and checkOnBottom both read mLayoutManager. This constructor sets it; otherwise it
     * is taken from the list when first needed. Bottom checking stays off here.
     */
    public RecyclerViewOverScrollHelper(RecyclerView listView, LinearLayoutManager layoutManager) {
        this(listView, false);
        mLayoutManager = layoutManager;
    }

    public RecyclerViewOverScrollHelper(RecyclerView listView, boolean checkBottom) {
        mListView = listView;
        mAvailableDistance = DisplayUtil.dip2px(30f);
        mIsNeedCheckBottom = checkBottom;
    }

    public void setOverScrollListener(IOverScrollListener overScrollListener) {
        mOverScrollListener = overScrollListener;
    }

    public void setAvailableDistance(float availableDistance) {
        mAvailableDistance = availableDistance;
    }

    private void initValue(MotionEvent event) {
        mLastTouchY = event.getRawY();
        mTravelDistance = 0;
        // Needs a non-null listener; the touch handler only gets here after checking that.
        mTouchDownTranslateY = mOverScrollListener.getReactViewTransY();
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
                        initValue(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Cleared so the next ACTION_MOVE re-initialises if no ACTION_DOWN arrives
                        // first.
                        mLastTouchY = 0;

                        // With the threshold at 90px, a travel of +60 snaps back to the touch-down
                        // translation, +120 calls scrollToBottom and -120 calls scrollToTop.
                        if (Math.abs(mTravelDistance) < mAvailableDistance) {
                            mOverScrollListener.scrollToTranslateY(mTouchDownTranslateY);
                            return false;
                        } else if (mTravelDistance > 0) {
                            mOverScrollListener.scrollToBottom();
                        } else {
                            mOverScrollListener.scrollToTop();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Handles a move that arrives without an ACTION_DOWN since the last
                        // release.
                        if (mLastTouchY == 0) {
                            initValue(event);
                        }

                        float deltaY = event.getRawY() - mLastTouchY;
                        if (deltaY == 0) {
                            break;
                        }

                        // Travel grows only when the listener returns true, so rejected steps do
                        // not count toward the threshold.
                        if (deltaY > 0) {
                            if (checkOnTop()) {
                                if (mOverScrollListener.onScroll(deltaY)) {
                                    mTravelDistance += deltaY;
                                }
                            }
                        } else if (deltaY < 0) {
                            if (!checkOnBottom()) {
                                if (mOverScrollListener.onScroll(deltaY)) {
                                    mTravelDistance += deltaY;
                                }
                            }
                        }

                        // Updated even when the step was not forwarded, so each delta is measured
                        // from the previous event, not from the last accepted one.
                        mLastTouchY = event.getRawY();

                        break;
                    default:
                        break;
                }
                return false;
            }

        });
    }

    /**
     * True only when bottom checking is enabled, a LinearLayoutManager is available and the last
     * adapter position is visible. findLastVisibleItemPosition also counts a partly visible item,
     * and an empty adapter gives false.
     */
    public boolean checkOnBottom() {
        if (!mIsNeedCheckBottom) {
            return false;
        }
        if (mListView == null || layoutManager() == null) {
            return false;
        }
        // This compares the last visible adapter position with the last adapter position.
        int lastIndex = mLayoutManager.getItemCount() - 1;
        if (lastIndex < 0) {
            return false;
        }
        return mLayoutManager.findLastVisibleItemPosition() == lastIndex;
    }


    @Deprecated
    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    /**
     * True when the first visible position equals mHeaderCount and that first child's top edge is
     * exactly 0.
     */
    public boolean checkOnTop() {
        if (mListView == null || layoutManager() == null) {
            return false;
        } else if (mLayoutManager.findFirstVisibleItemPosition() != mHeaderCount) {
            return false;
        } else if (mListView.getChildAt(0) == null) {
            return false;
        }
        return mListView.getChildAt(0).getTop() == 0;

    }

    /**
     * Caches the list's manager on first use if it is a LinearLayoutManager. Otherwise it returns
     * null, which makes both checks false.
     */
    private LinearLayoutManager layoutManager() {
        if (mLayoutManager == null && mListView.getLayoutManager() instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        }
        return mLayoutManager;
    }

    public void stop() {
        mListView.setOnTouchListener(null);
    }

}
