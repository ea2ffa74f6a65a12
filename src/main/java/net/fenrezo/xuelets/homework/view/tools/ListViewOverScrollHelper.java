/*
 * Adds iOS-style over-scroll bounce to an AbsListView by installing a touch listener that forwards
 * vertical finger movement to an IOverScrollListener. A down event records the raw Y and the
 * listener's current translation. A move forwards the delta only when pulling down while the list
 * is at its top, or pushing up while it is not at its bottom, and totals the deltas the listener
 * accepts. On up or cancel, the absolute total is compared with a pixel threshold to choose
 * between restoring the recorded translation and calling scrollToBottom or scrollToTop. start
 * installs the listener and stop removes it.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 实现iOS越界回弹效果所需的一些变量
 */

public class ListViewOverScrollHelper {
    /**
     * The list whose touch listener start and stop replace, and whose scroll position the top and
     * bottom checks read.
     */
    private AbsListView mListView;
    private float mTravelDistance;//累积滑动距离，用来判断滑动手指抬起后是否在设置的针对移动距离可用范围
    private float mAvailableDistance;//设置的可用滑动距离，单位像素
    private float mTouchDownTranslateY;//记录手指按下时候ListView的Translate Y坐标
    private float mLastTouchY;//记录上一次事件的Y坐标,用来计算每次移动的距离
    /**
     * Receives the forwarded moves and the final snap decision; while it is null, the touch
     * listener ignores every event.
     */
    private IOverScrollListener mOverScrollListener;

    public ListViewOverScrollHelper(AbsListView listView) {
        mListView = listView;
        // Default threshold is 30dp converted to pixels; setAvailableDistance takes a value
        // already in pixels.
        mAvailableDistance = DisplayUtil.dip2px(30);
    }

    public void setOverScrollListener(IOverScrollListener overScrollListener) {
        mOverScrollListener = overScrollListener;
    }

    public void setAvailableDistance(float availableDistance) {
        mAvailableDistance = availableDistance;
    }

    /**
     * 主要模拟实现IOS 客户端中越界回弹的滑动效果
     * 1. 手指按下，记录好当前ListView的Translate Y坐标
     * 2. 手指移动过程中，向下移动且在顶部、或向上移动且未到底部时，对应改变mTravelDistance
     * 3. 手指抬起时，如果没有达到可用移动距离mAvailableDistance，则scrollToTranslateY(Y)，
     * 否则scrollToBottom()或者scrollToTop()
     *
     */
    public void start() {
        //设置列表的触摸监听
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                //如果主体view没有设置滑动监听则直接跳过
                if (mOverScrollListener == null) {
                    // Returning false leaves the touch to the list's normal handling.
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so the deltas do not depend on where the
                        // list itself sits on screen.
                        mLastTouchY = event.getRawY();
                        //重置移动距离
                        mTravelDistance = 0.0f;
                        //记录手指按下时的Translate Y坐标
                        mTouchDownTranslateY = mOverScrollListener.getReactViewTransY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta since the last processed event; a positive value means the finger
                        // moved down.
                        float distanceY = event.getRawY() - mLastTouchY;
                        //如果上下滑动了，才进行操作
                        if (distanceY != 0) {
                            //如果手指向下移动,且ListView滑到最顶部
                            if (distanceY > 0) {
                                if (checkOnTop()) {
                                    float y = distanceY;
                                    // The listener reports whether it applied the move, and only
                                    // applied moves count toward the total, e.g. a 12px downward
                                    // move at the top that returns true adds 12.
                                    boolean moveFlag = mOverScrollListener.onScroll(y);
                                    if (moveFlag) {
                                        mTravelDistance += y;
                                    }
                                }
                            } else if (distanceY < 0) {
                                //如果手指向上移动,且ListView未滑到最底部
                                if (!checkOnBottom()) {
                                    float y = distanceY;
                                    boolean moveFlag = mOverScrollListener.onScroll(y);
                                    if (moveFlag) {
                                        mTravelDistance += y;
                                    }
                                }
                            }
                            // The reference point advances even when the move was not forwarded,
                            // so an ignored stretch is not replayed later as one large jump.
                            mLastTouchY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //设置的可用移动距离大于手指在屏幕上实际移动的距离mTravelDistance，则恢复手指按下时的Translate Y坐标
                        if (Math.abs(mTravelDistance) < mAvailableDistance) {
                            mOverScrollListener.scrollToTranslateY(mTouchDownTranslateY);
                        } else {
                            //超过可用距离时滚动到底部或顶部
                            if (mTravelDistance > 0) {
                                mOverScrollListener.scrollToBottom();
                            } else {
                                mOverScrollListener.scrollToTop();
                            }
                        }
                        break;
                }
                // Always false, so the list keeps receiving and scrolling on every event.
                return false;
            }
        });
    }

    public boolean checkOnBottom() {
        boolean result = false;
        if (mListView != null) {
            int lastPosition = mListView.getCount() - 1;
            // Compares the last visible adapter position with the last adapter position; an empty
            // list is never reported as at the bottom.
            result = lastPosition >= 0 && mListView.getLastVisiblePosition() == lastPosition;
        }
        return result;
    }

    public boolean checkOnTop() {
        if (mListView != null) {
            // At the top only when position 0 is first visible and its child's top edge is exactly
            // 0; an empty list has no child 0 and returns false.
            return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0;
        }
        return false;
    }

    public void stop() {
        // Only the touch listener is detached; the recorded distances stay as they are until the
        // next down event resets them.
        mListView.setOnTouchListener(null);
    }
}
