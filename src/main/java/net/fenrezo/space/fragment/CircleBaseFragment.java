/*
 * Base class for circle fragments: the sticky layout's refresh call is forwarded to the subclass's
 * refresh(), and the helper is kept so the subclass can report completion later. On attach, a host
 * context that implements ICircleListener is stored. That listener feeds CircleLimitHelper, which
 * decides whether "ACTION_NOTIFY_LIMIT" shows the subclass's limit view.
 */
package net.fenrezo.space.fragment;

import android.content.Context;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.space.util.CircleLimitHelper;

/**
 * activity所有fragment实现的逻辑可以写在这里
 */
public abstract class CircleBaseFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Implemented by the host context, which supplies the screen and blacklist flags read through
     * mICircleListener.
     */
    public interface ICircleListener {
        @Nullable
        String getIsScreen();

        String getIsBlackList();
    }

    protected ICircleListener mICircleListener;

    private StickyRefreshListenerHelper mRefreshListenerHelper;

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // Saved so that refreshComplete can report back later; before the first refresh,
        // refreshComplete does nothing.
        mRefreshListenerHelper = helper;
        refresh();
        return false;
    }

    void refreshComplete() {
        if (null != mRefreshListenerHelper) {
            mRefreshListenerHelper.refreshComplete(this);
        }
    }

    abstract void refresh();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field stays null when the host does not implement the interface, and isCircleLimit
        // then passes null to CircleLimitHelper.
        if (getContext() instanceof ICircleListener) {
            mICircleListener = (ICircleListener) getContext();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action){
            case "ACTION_NOTIFY_LIMIT":
                if (isCircleLimit()){
                    showCircleLimitView();
                }
                // Reports the action as handled even when no limit applies.
                return true;
            default:
                return false;
        }
    }

    abstract void showCircleLimitView();

    /**
     * 是否受圈子限制
     */
    protected boolean isCircleLimit() {
        return CircleLimitHelper.isLimit(mICircleListener);
    }
}
