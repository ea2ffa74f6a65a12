/*
 * Contract for a host object that lets fragments control a shared FloatingActionButton (show by
 * tag, get, set icon, check hiding), swap the action bar layout and reach the XLTabLayout.
 */
package net.fenrezo.commons.common;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.design.widget.FloatingActionButton;

import net.fenrezo.android.common.widget.XLTabLayout;

public interface IMainFragmentListener {

    void showFab(String tag);

    FloatingActionButton getFab();

    void setFab(@DrawableRes int res);

    boolean isFabHiding();

    void setActionBarLayout(@LayoutRes int layoutId);

    XLTabLayout getTabLayout();
}
