// Replacement for SmartRefreshLayout (1.0.x API): called when the layout starts loading more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
