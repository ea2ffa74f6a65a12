// Replacement for SmartRefreshLayout: the refresh layout as its listeners receive it (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
