/*
 * Base activity that takes a route URI from its launch intent or a new intent and hands it to the
 * subclass's dispatchRoute. Subclasses can use handleMainRoute: when the main index page is open
 * it routes straight away; otherwise it persists the URI in XLRouteCache and restarts through the
 * main or login screen, chosen by login state.
 */
package net.fenrezo.android.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonBusinessHelper;

/**
 * 所有在当前模块处理路由跳转的基类
 * 处理函数遵命规范
 */
public abstract class XLBaseRouteDeliverActivity extends XLBaseNotifyActivity {

    public static final String ARG_ROUTE_URI = "ARG_ROUTE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An empty activity stack means this is the first screen, so the shared first-activity
        // setup runs before super.onCreate.
        if (ActivityCollector.getActivityStack().size() == 0) {
            CommonBusinessHelper.initOnFirstActivity(this, true);
        }

        super.onCreate(savedInstanceState);

        initParams();

        //根据route初始读取需要启动的页面跳转
        if (savedInstanceState == null) {
            // A recreated activity skips this, so the same route is not dispatched twice.
            handleIntent(getIntent());
        }
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Routes the new intent without calling setIntent, so getIntent still returns the first
        // one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        dispatchRoute(intent.getData());
    }

    protected abstract void dispatchRoute(@Nullable Uri uri);

    protected void handleMainRoute(Uri uri) {
        if (uri == null) {
            finish();
        } else if (ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute("main/indexPage"))) {
            //当前IndexPage页面打开
            XLRouteHelper.want(uri.toString())
                    .by(this)
                    .noToast()
                    .go();
            finish();
        } else {
            // Persisted under ARG_ROUTE_URI so the URI survives tryLogin finishing the tracked
            // activities.
            XLRouteCache.get().putWithSave(ARG_ROUTE_URI, uri.toString());
            tryLogin();
        }
    }

    protected void tryLogin() {
        ActivityCollector.finishAll();
        if (CommonBusinessHelper.isUserLogin()) {
            handleJumpMain();
        } else {
            handleJumpLogin();
        }
    }

    protected abstract void handleJumpMain();

    protected abstract void handleJumpLogin();


}
