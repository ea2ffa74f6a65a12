/*
 * Turns pull-to-refresh on an XRecyclerView on or off during touch moves, enabling it only when
 * the provider's app bar offset is zero. start installs this helper as the list's touch listener
 * and stop removes it; onTouch records Y on each down event and compares every move with the
 * previous Y.
 */
package net.fenrezo.android.ui.tools;

import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

/*使列表滚动有效*/
public class RecyclerCoordinateHelper implements View.OnTouchListener {
    private IAppbarOffsetProvider mProvider;
    private XRecyclerView mXRecyclerView;
    private float mPreviousY = 0;

    public RecyclerCoordinateHelper(IAppbarOffsetProvider provider, XRecyclerView xRecyclerView) {
        mProvider = provider;
        mXRecyclerView = xRecyclerView;
    }

    public void start() {
        mXRecyclerView.setOnTouchListener(this);
    }

    public void stop() {
        mXRecyclerView.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPreviousY = event.getY();
        }
        if (action != MotionEvent.ACTION_MOVE) {
            return false;
        }
        // Y grows as the finger moves downward, and only then is refresh re-evaluated; onTouch
        // always returns false so the list still handles the event itself.
        boolean scrollUp = event.getY() > mPreviousY;
        mPreviousY = event.getY();
        if (scrollUp) {
            boolean enable = mProvider.getOffset() == 0;
            mXRecyclerView.setPullRefreshEnabled(enable);
        }
        return false;
    }
}
