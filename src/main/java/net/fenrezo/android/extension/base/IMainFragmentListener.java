/*
 * Host-side contract that main fragments use to reach shared chrome: a FAB stub for each
 * requester, the action bar, tabs, the top shadow view, and the action bar alpha.
 */
package net.fenrezo.android.extension.base;

import android.support.annotation.NonNull;
import android.view.View;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;

public interface IMainFragmentListener {

    @NonNull
    IMainFabStub getFab(Object requester);

    XLActionbarLayout getXLActionbarLayout();

    XLTabLayoutV2 getTabLayout();

    View getShadowTopView();

    void setActionBarLayout(int alpha);

}
