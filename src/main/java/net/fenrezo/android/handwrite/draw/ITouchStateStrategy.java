/*
 * Callbacks a touch state's handler gets from EventHelper: onInitialize on entering the state,
 * onTouch for moves, onExit on leaving.
 */
package net.fenrezo.android.handwrite.draw;

import android.view.MotionEvent;

/**
 * 手势状态对应不同事件反馈
 */
public abstract class ITouchStateStrategy {
    public abstract void onInitialize(EventHelper eventHelper, MotionEvent motionEvent);

    public abstract void onTouch(MotionEvent motionEvent);

    public abstract void onExit(MotionEvent motionEvent);
}
