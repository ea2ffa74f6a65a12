// Replacement for SmoothRefreshLayout's listener adapter (me.dkzwm.widget.srl): override only the calls needed.
package me.dkzwm.widget.srl;

public abstract class RefreshingListenerAdapter implements HorizontalSmoothRefreshLayout.OnRefreshListener {
    @Override
    public void onRefreshBegin(boolean isRefresh) {
    }

    @Override
    public void onRefreshComplete(boolean isSuccessful) {
    }
}
