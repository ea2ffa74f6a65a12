/*
 * Follows a RecyclerView's vertical scroll and switches between two states when the scroll total
 * crosses a pixel threshold, notifying a replier only when the state changes. startListen and
 * stopListen add and remove this listener. onScrolled adds each dy to a running total, then
 * updateWhenScrollYChanged compares it with the threshold.
 */
package net.fenrezo.android.common.tools;

import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 监听 scrollY变化 并在越过阈值时切换状态
 */
public class BaseRecyclerScrollHelper extends RecyclerView.OnScrollListener {

    public static final int STATE_SOURCE = 0;
    public static final int STATE_REPLACED = 1;

    /**
     * Starts at 0, which is STATE_SOURCE.
     */
    private @StateType
    int mCurrentState;
    /**
     * Sum of every dy received. It is never reset, and scrolling while unregistered is not
     * counted.
     */
    private int mCurrentY; // y轴偏移量
    protected int mVerticalTriggerPx; // 触发切换 状态的阈值
    private RecyclerView mRecyclerView;

    protected IStateChangeReplier mIReplier;

    public BaseRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        mRecyclerView = recyclerView;
        mVerticalTriggerPx = verticalTriggerPx;
    }

    public void setStateChangeReplier(IStateChangeReplier replier) {
        mIReplier = replier;
    }

    public void startListen() {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(this);
        }
    }

    public void stopListen() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(this);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        mCurrentY += dy;

        updateWhenScrollYChanged();
    }

    protected void updateWhenScrollYChanged() {
        // With no replier the state is not updated either, so a replier set later gets its first
        // callback on the next scroll past the threshold.
        if (mIReplier == null) {
            return;
        }
        // Uses >=, so exactly reaching the threshold switches state. With a threshold of 200, y =
        // 200 gives REPLACED and y = 199 gives SOURCE again, with one callback per crossing.
        if (mCurrentY >= mVerticalTriggerPx) {
            if (mCurrentState == STATE_SOURCE) {
                mCurrentState = STATE_REPLACED;
                mIReplier.onChangeToReplace();
            }
        } else {
            if (mCurrentState == STATE_REPLACED) {
                mCurrentState = STATE_SOURCE;
                mIReplier.onChangeToSource();
            }
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {

    }

    public interface IStateChangeReplier {
        void onChangeToSource();

        void onChangeToReplace();
    }
}
