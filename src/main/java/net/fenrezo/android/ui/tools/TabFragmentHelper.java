/*
 * Connects an IconTextTableLayout tab bar to a FragmentSwitcher so that clicking a tab shows that
 * tab's fragment in a container view. The constructor gets the tab list from the caller's callback
 * through a wrapper, binds it to the layout and registers the wrapper as the tab callback. On a
 * click, the wrapper switches fragments by tab id and then forwards the click to the caller.
 * Fragments are created through the same wrapper's generateFragment, which delegates to whichever
 * callback is current, so setTabFragmentCallback also changes how fragments are built later.
 */
package net.fenrezo.android.ui.tools;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;

/*使用FragmentSwitcher和IconTextTableLayout完成页签Fragment的切换工作*/
public class TabFragmentHelper {
    /**
     * Initialized with the field, so it exists before the constructor builds the switcher, whose
     * generateFragment already refers to it.
     */
    private final TabFragmentCallbackWrapper mTabFragmentCallbackWrapper = new TabFragmentCallbackWrapper();
    private XLFragmentSwitcher mFragmentSwitcher;
    private IconTextTableLayout mIconTextTableLayout;


    public TabFragmentHelper(@NonNull TabFragmentCallback callback, @NonNull IconTextTableLayout iconTextTableLayout, @NonNull FragmentManager fm, @IdRes int contentId) {
        // Passes 4 as maxFragmentCount to the switcher.
        this(callback, iconTextTableLayout, fm, contentId, 4);
    }

    public TabFragmentHelper(@NonNull TabFragmentCallback callback, @NonNull IconTextTableLayout iconTextTableLayout, @NonNull FragmentManager fm, @IdRes int contentId, int maxFragmentCount) {
        mTabFragmentCallbackWrapper.mTabFragmentCallback = callback;
        mFragmentSwitcher = new XLFragmentSwitcher(fm, contentId, maxFragmentCount);
        // The tab list is built once, here, from the constructor's callback; a later
        // setTabFragmentCallback does not rebuild the tabs.
        iconTextTableLayout.bindData(mTabFragmentCallbackWrapper.createTabList());
        iconTextTableLayout.setTabCallback(mTabFragmentCallbackWrapper);
        mIconTextTableLayout = iconTextTableLayout;
    }

    public void setTabFragmentCallback(@NonNull TabFragmentCallback callback) {
        mTabFragmentCallbackWrapper.mTabFragmentCallback = callback;
    }

    public String getCurrentFragmentName() {
        return mFragmentSwitcher.getCurrentFragmentName();
    }


    public XLBaseFragment getCurrentFragment() {
        return mFragmentSwitcher.getCurrentFragment();
    }

    public XLBaseFragment getFragment(String id) {
        return mFragmentSwitcher.getFragment(id);
    }

    public String getCurrentKey() {
        return mFragmentSwitcher.getCurrentKey();
    }

    public IconTextTableLayout.TabItem getTabItem(String id) {
        return mIconTextTableLayout.getTabItem(id);
    }

    /**
     * Delegates to the layout and returns its result; this helper switches fragments only from the
     * layout's onClick callback.
     */
    public boolean changePageByPos(int position) {
        return mIconTextTableLayout.selectByPos(position);
    }


    public boolean changePageById(String id){
        return mIconTextTableLayout.selectById(id);
    }

    //private
    private class XLFragmentSwitcher extends FragmentSwitcher<String, XLBaseFragment> {

        public XLFragmentSwitcher(FragmentManager fm, @IdRes int contentId, int maxFragmentCount) {
            super(fm, contentId, maxFragmentCount);
        }

        @Override
        protected XLBaseFragment generateFragment(String tab) {
            return mTabFragmentCallbackWrapper.generateFragment(tab);
        }
    }

    private class TabFragmentCallbackWrapper implements TabFragmentCallback {
        private TabFragmentCallback mTabFragmentCallback;

        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            List<IconTextTableLayout.TabItem> tabItems = this.mTabFragmentCallback.createTabList();
            // Only callbacks that also implement CallBackWithPlaceHolder are told whether any tab
            // is a placeholder; when CommonUtil.isEmpty reports the list empty, that notification
            // is skipped.
            if (!(mTabFragmentCallback instanceof CallBackWithPlaceHolder)) {
                return tabItems;
            }
            if (CommonUtil.isEmpty(tabItems)) {
                return tabItems;
            }
            boolean hasPlaceHolder = false;
            for (IconTextTableLayout.TabItem tabItem : tabItems) {
                if (tabItem.isPlaceHolder()) {
                    hasPlaceHolder = true;
                    break;
                }
            }
            ((CallBackWithPlaceHolder) mTabFragmentCallback).hasPlaceHolder(hasPlaceHolder);
            return tabItems;
        }

        @Override
        public XLBaseFragment generateFragment(String id) {
            return mTabFragmentCallback.generateFragment(id);
        }

        @Override
        public void onClick(View view, int position, IconTextTableLayout.TabItem tab) {
            // Clicking the tab that is already shown does not switch the fragment again, but the
            // callback's onClick still runs, after any switch.
            if (!CommonUtil.equals(mFragmentSwitcher.getCurrentKey(), tab.getId())) {
                mFragmentSwitcher.changeFragment(tab.getId());
            }
            mTabFragmentCallback.onClick(view, position, tab);


        }

        @Override
        public void onRepeatClick(View view, int position, IconTextTableLayout.TabItem tab) {
            mTabFragmentCallback.onRepeatClick(view, position, tab);

        }
    }

    public interface CallBackWithPlaceHolder extends TabFragmentCallback {

        /**
         * Called from createTabList with true if at least one tab reports isPlaceHolder, false
         * otherwise.
         */
        void hasPlaceHolder(boolean hasHolder);
    }

    //public
    public interface TabFragmentCallback extends IconTextTableLayout.ITabCallback {
        List<IconTextTableLayout.TabItem> createTabList();

        XLBaseFragment generateFragment(String id);
    }
}
