/*
 * Sums a RecyclerView's vertical scroll and flips between a source and a replaced state when the
 * total crosses a pixel threshold, reporting each flip once to a replier. startListen and
 * stopListen attach and detach this listener; the state and the running total both start at zero,
 * which is the source state.
 */
package net.fenrezo.commons.helper;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseRecyclerScrollHelper extends RecyclerView.OnScrollListener {

    public static final int STATE_SOURCE = 0;
    public static final int STATE_REPLACED = 1;

    @IntDef({STATE_SOURCE, STATE_REPLACED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    private RecyclerView mRecyclerView;
    private int mVerticalTriggerPx;

    private int mCurrentState;
    /**
     * Running sum of every dy received; stopListen does not reset it, so a later startListen
     * continues from the old total.
     */
    private int mCurrentY;

    protected IStateChangeReplier mIReplier;

    public BaseRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        this.mRecyclerView = recyclerView;
        this.mVerticalTriggerPx = verticalTriggerPx;
    }

    public void setStateChangeReplier(IStateChangeReplier replier) {
        mIReplier = replier;
    }

    public void startListen() {
        mRecyclerView.addOnScrollListener(this);
    }

    public void stopListen() {
        mRecyclerView.removeOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mCurrentY += dy;
        // Without a replier the total still accumulates but the state never changes.
        if (mIReplier != null) {
            // Example: with a trigger of 200, a total of 200 switches to replaced and scrolling
            // back to 199 returns to source; further scrolling on the same side reports nothing.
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
    }

    @StateType
    public int getCurrentState() {
        return mCurrentState;
    }

    public interface IStateChangeReplier {

        void onChangeToSource();

        void onChangeToReplace();
    }
}
