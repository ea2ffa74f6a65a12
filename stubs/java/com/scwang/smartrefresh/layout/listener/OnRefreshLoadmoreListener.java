// Replacement for SmartRefreshLayout (1.0.x API): one listener for refresh and load more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
