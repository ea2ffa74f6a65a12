/*
 * Coordinates one pull-to-refresh round across several refresh listeners and reports when all of
 * them have finished. refresh() picks page fragments from the ViewPager's adapter into a temporary
 * holder list, chosen by mType. It then calls onRefresh on those holders and on the registered
 * ones, and each return value marks that holder as finished or pending. Pending listeners later
 * pass themselves to refreshComplete; once no holder in either list is pending, the view helper
 * and the completion listener are notified.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.tools.CommonUtil;

public class StickyRefreshListenerHelper {

    /**
     * Chooses which pages refresh() collects in addition to the registered listeners; NONE
     * collects no page.
     */
    public RefreshCallbackType mType = RefreshCallbackType.CURRENT;

    private StickyRefreshViewHelper mRefreshViewHelper;

    private List<RefreshHolder> mRefreshHolders = new ArrayList<>();

    /**
     * Replaced only when refreshAllPage or refreshCurrentPage finds a page, so otherwise the
     * holders from an earlier round stay and take part in refresh and in the completion check.
     */
    private List<RefreshHolder> mTempHolders = new ArrayList<>();

    private ViewPager mViewPager;

    private OnRefreshCompleteListener mCompleteListener;

    public void setRefreshViewHelper(StickyRefreshViewHelper refreshViewHelper) {
        mRefreshViewHelper = refreshViewHelper;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Removes only from the registered list; if the listener is found only among the page holders,
     * nothing is removed.
     */
    public void removeOnChildRefreshListener(OnRefreshListener listener) {
        RefreshHolder holder = getHolderByListener(listener);
        if (holder != null) {
            mRefreshHolders.remove(holder);
        }
    }

    /**
     * Duplicates are ignored, and because the lookup also scans the page holders, a listener
     * currently held as a page is not registered again.
     */
    public void addOnChildRefreshListener(OnRefreshListener listener) {
        if (getHolderByListener(listener) == null) {
            mRefreshHolders.add(new RefreshHolder(listener));
        }
    }

    public void setType(RefreshCallbackType type) {
        mType = type;
    }

    /**
     * The order matters: pages are collected first, then every holder is refreshed, and then
     * refreshComplete(null) marks no holder and only runs the completion check.
     */
    public void refresh() {
        switch (mType) {
            case NONE:
                break;
            case ALL:
                refreshAllPage();
                break;
            case CURRENT:
                refreshCurrentPage();
                break;
        }
        refreshHolders();
        // If every onRefresh returned true, this call notifies completion immediately.
        refreshComplete(null);
    }

    private void refreshAllPage() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        // Only the two known adapter types expose their existing fragments; any other adapter
        // yields no pages.
        SparseArray fragmentArray = null;
        if (mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            fragmentArray = ((XLBaseFragmentPagerAdapter) mViewPager.getAdapter()).getExistFragments();
        } else if (mViewPager.getAdapter() instanceof BaseFragmentPagerAdapter) {
            fragmentArray = ((BaseFragmentPagerAdapter) mViewPager.getAdapter()).getExistFragments();
        }
        if (fragmentArray == null) {
            return;
        }
        mTempHolders = new ArrayList<>();
        for (int i = 0; i < fragmentArray.size(); i++) {
            // Fragments that do not implement OnRefreshListener are skipped.
            if (fragmentArray.valueAt(i) instanceof OnRefreshListener) {
                mTempHolders.add(new RefreshHolder(((OnRefreshListener) fragmentArray.valueAt(i))));
            }
        }
    }

    private void refreshHolders() {
        // Page holders are refreshed before the registered holders.
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder refreshHolder : mTempHolders) {
                refreshHolder.refresh();
            }
        }
        for (RefreshHolder refreshHolder : mRefreshHolders) {
            refreshHolder.refresh();
        }
    }

    private void refreshCurrentPage() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        // Only the adapter's current primary item is considered, and only if it implements
        // OnRefreshListener.
        OnRefreshListener onRefreshListener = null;
        if (mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            XLBaseFragmentPagerAdapter adapter = (XLBaseFragmentPagerAdapter) mViewPager.getAdapter();
            if (adapter.getCurrentPrimaryItem() instanceof OnRefreshListener) {
                onRefreshListener = ((OnRefreshListener) adapter.getCurrentPrimaryItem());
            }
        } else if (mViewPager.getAdapter() instanceof BaseFragmentPagerAdapter) {
            BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) mViewPager.getAdapter();
            if (adapter.getCurrentPrimaryItem() instanceof OnRefreshListener) {
                onRefreshListener = ((OnRefreshListener) adapter.getCurrentPrimaryItem());
            }
        }
        if (onRefreshListener == null) {
            return;
        }
        mTempHolders = new ArrayList<>();
        mTempHolders.add(new RefreshHolder(onRefreshListener));
    }

    public void setCompleteListener(OnRefreshCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    /**
     * Example: holders A and B, where A returned true and B returned false; B later calls
     * refreshComplete(B), so B is marked complete, both loops pass and both callbacks fire.
     */
    public void refreshComplete(OnRefreshListener tempListener) {
        RefreshHolder holder = getHolderByListener(tempListener);
        if (holder != null) {
            holder.isComplete = true;
        }

        for (RefreshHolder refreshHolder : mRefreshHolders) {
            if (!refreshHolder.isComplete) {
                return;
            }
        }
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder refreshHolder : mTempHolders) {
                if (!refreshHolder.isComplete) {
                    return;
                }
            }
        }
        if (mRefreshViewHelper != null) {
            mRefreshViewHelper.refreshComplete();
        }
        if (mCompleteListener != null) {
            mCompleteListener.onRefreshComplete();
        }
    }

    private RefreshHolder getHolderByListener(OnRefreshListener listener) {
        for (RefreshHolder refreshHolder : mRefreshHolders) {
            // Uses the identity overload below, not Object.equals.
            if (refreshHolder.equals(listener)) {
                return refreshHolder;
            }
        }
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder holder : mTempHolders) {
                if (holder.equals(listener)) {
                    return holder;
                }
            }
        }
        return null;
    }

    private class RefreshHolder {
        /**
         * Starts true so that a holder that has not been refreshed counts as finished.
         */
        boolean isComplete = true;
        OnRefreshListener mOnRefreshListener;

        RefreshHolder(OnRefreshListener onRefreshListener) {
            mOnRefreshListener = onRefreshListener;
        }

        private void refresh() {
            if (mOnRefreshListener != null) {
                // The listener's return value becomes the completion flag: false leaves this
                // holder pending until refreshComplete is called with its listener.
                isComplete = mOnRefreshListener.onRefresh(StickyRefreshListenerHelper.this);
            }
        }

        public boolean equals(OnRefreshListener listener) {
            return mOnRefreshListener == listener;
        }
    }

    public interface OnRefreshListener {
        /**
         * 实现此方法后,需调用{@link #refreshComplete(OnRefreshListener) },
         * 进行刷新完成的回调
         *
         * @param listenerHelper
         * @return true表示当前刷新已经結束.false表示刷新中
         */
        boolean onRefresh(StickyRefreshListenerHelper listenerHelper);
    }

    public enum RefreshCallbackType {
        ALL,
        CURRENT,
        NONE
    }

    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }
}
