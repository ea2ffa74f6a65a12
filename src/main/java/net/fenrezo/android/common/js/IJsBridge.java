/*
 * Host contract the JavaScript bridge calls into: it supplies the web view, its pull-to-refresh
 * container, action bar views, page arguments and a title stack, and accepts flags that change
 * back-button, title and action-bar behaviour.
 */
package net.fenrezo.android.common.js;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Stack;

import net.fenrezo.android.common.widget.XLActionbarLayout;

public interface IJsBridge {
    WebView getWebView();

    SwipeRefreshLayout getWebViewContainer();

    boolean isLimitShare();

    void setCloseWhenBack(boolean isCloseWhenBack);

    void setRefreshWhenBack(boolean isRefreshWhenBack);

    XLActionbarLayout getActionBarLayout();

    View getTitleBarOtherView();

    void setHideActionBar(boolean isHideActionBar);

    void setTitle(String title);

    void showTitle(String title);

    void setLeftBtnClose(boolean isLeftBtnClose);

    HashMap<String, String> getArgs();

    String getWebViewTitle();

    Stack<String> getTitleStack();

}
