/*
 * Turns raw touch events into a gesture state machine shared through one instance, and hands each
 * state's work to a strategy registered for it. onTouch dispatches by masked action to one handler
 * per action kind. Each handler picks the next TouchStatus, and changeStatus performs the switch
 * by exiting the old strategy and initializing the new one. Events are ignored until an
 * ACTION_DOWN arrives.
 */
package net.fenrezo.android.handwrite.draw;

import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

//整体事件传递和拦截的逻辑
public class EventHelper {
    private static EventHelper mInstance = new EventHelper();
    //当前事件状态 初始状态为 等待事件中
    private TouchStatus mCurrentStatus = TouchStatus.WAIT;
    /**
     * Strategy of mCurrentStatus, resolved at each status change; null when none is registered or
     * its weak reference was cleared.
     */
    private ITouchStateStrategy mCurrentStrategy;
    /**
     * Held weakly, so a strategy the caller no longer references drops out, and its state then
     * runs with no handler.
     */
    private HashMap<TouchStatus, WeakReference<ITouchStateStrategy>> mStrategyMap = new HashMap<>();

    //起始点
    private MotionEvent eventStart;
    //可否双指缩放
    private boolean isZoomEnabled = false;
    // 双指时 是否处在缩放或双指滚动当中
    private boolean isZoomed = false;
    /**
     * Set by ACTION_DOWN and cleared by ACTION_UP; while false, onTouch drops every other action.
     */
    private boolean hasDown = false;

    public static EventHelper getDefault() {
        return mInstance;
    }

    //设置当前手势的策略行为
    public void setStrategy(TouchStatus status, ITouchStateStrategy strategy) {
        mStrategyMap.put(status, new WeakReference<>(strategy));
    }

    //设置可否双指缩放
    public void enableZoom(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    //事件的起点
    public void onTouch(MotionEvent motionEvent) {
        // Compares the unmasked action, so only a plain ACTION_DOWN can start a gesture.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN && !hasDown) {
            System.out.println("back handle event");
            return;
        }
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                handleBoardActionUpEvent(motionEvent);
                hasDown = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                hasDown = true;
                handleBoardTouchDownEvent(motionEvent);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                handleBoardPointerDownEvent(motionEvent);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handleBoardPointerUpEvent(motionEvent);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handleBoardMoveEvent(motionEvent);
                break;
            }
        }

    }

    private void handleBoardTouchDownEvent(MotionEvent motionEvent) {
        isZoomed = false;
        // Copy of the down event, kept so a later SINGLE strategy is initialized where the finger
        // first touched.
        eventStart = MotionEvent.obtain(motionEvent);
        changeStatus(TouchStatus.WAIT, motionEvent);
    }

    //ACTION_POINTER_DOWN
    private void handleBoardPointerDownEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            // The zoom flag chooses DOUBLE or ZOOM for two fingers; only ZOOM sets isZoomed, which
            // later blocks single-finger moves.
            if (!isZoomEnabled) {
                changeStatus(TouchStatus.DOUBLE, motionEvent);
            } else {
                changeStatus(TouchStatus.ZOOM, motionEvent);
                isZoomed = true;
            }
        } else if (motionEvent.getPointerCount() == 3) {
            changeStatus(TouchStatus.TRIPLE, motionEvent);
        }
    }

    //ACTION_MOVE
    private void handleBoardMoveEvent(MotionEvent motionEvent) {
        if (mCurrentStatus == TouchStatus.WAIT) {
            // After a zoom, single-finger moves are ignored until the next ACTION_DOWN resets
            // isZoomed.
            if (isZoomed)
                return;
            // The first move after a down with no extra fingers starts SINGLE, initialized from
            // eventStart, and the current move is then forwarded to it.
            changeStatus(TouchStatus.SINGLE, eventStart);
            if (mCurrentStrategy != null) {
                mCurrentStrategy.onTouch(motionEvent);
            }
        } else {
            if (mCurrentStrategy != null) {
                mCurrentStrategy.onTouch(motionEvent);
            }
        }
    }

    //ACTION_POINTER_UP
    private void handleBoardPointerUpEvent(MotionEvent motionEvent) {
        // getPointerCount still includes the lifting finger here: 3 means two remain, so DOUBLE or
        // ZOOM; 2 means one remains, so back to WAIT.
        if (motionEvent.getPointerCount() == 3) {
            if (!isZoomEnabled) {
                changeStatus(TouchStatus.DOUBLE, motionEvent);
            } else {
                changeStatus(TouchStatus.ZOOM, motionEvent);
                isZoomed = true;
            }
        } else if (motionEvent.getPointerCount() == 2) {
            changeStatus(TouchStatus.WAIT, motionEvent);
        }
    }


    //ACTION_UP
    private void handleBoardActionUpEvent(MotionEvent motionEvent) {
        // Still WAIT means no move happened, so the changeStatus call below is a no-op; the WAIT
        // strategy's onExit is called here instead.
        if (mCurrentStatus == TouchStatus.WAIT) {
            if (mCurrentStrategy != null) {
                mCurrentStrategy.onExit(motionEvent);
            }
        }
        changeStatus(TouchStatus.WAIT, motionEvent);
    }


    //手势状态改变
    private void changeStatus(TouchStatus status,
                              MotionEvent motionEvent) {
        // END can only be left toward WAIT, and re-entering the current status does nothing; a
        // WAIT strategy is never exited here, only in handleBoardActionUpEvent.
        if (mCurrentStatus == TouchStatus.END && status != TouchStatus.WAIT) {
            return;
        }
        if (mCurrentStatus == status) {
            return;
        }
        if (mCurrentStrategy != null && mCurrentStatus != TouchStatus.WAIT) {
            mCurrentStrategy.onExit(motionEvent);
        }
        mCurrentStatus = status;
        mCurrentStrategy = getStrategy(mCurrentStatus);
        if (mCurrentStrategy != null) {
            mCurrentStrategy.onInitialize(this, motionEvent);
        }
    }

    private ITouchStateStrategy getStrategy(TouchStatus status) {
        // Reads mCurrentStatus, which changeStatus has already set to status before calling.
        WeakReference<ITouchStateStrategy> strategyFBS = mStrategyMap.get(mCurrentStatus);
        if (strategyFBS != null) {
            return strategyFBS.get();
        }
        return null;
    }

    //手势状态
    public enum TouchStatus {
        WAIT,//操作区域内等待触屏
        SINGLE,//单点触屏
        DOUBLE,//两点触屏
        TRIPLE,//三点触屏
        DBCLICK,//双击
        ZOOM,//缩放
        END//结束
    }

}
