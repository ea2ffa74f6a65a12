/*
 * Collects a route URL, a launching carrier, a request code and a toast switch, then opens the
 * route through XLRouteManager when go() is called.
 */
package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

public class XLRouterCreator {
    private String mUrl;
    private Context mContext;
    private Fragment mFragment;
    private Activity mActivity;
    /**
     * The request code matters only for the Activity and Fragment carriers.
     */
    private int mRequestCode = XLRouteManager.REQUEST_CODE;
    private boolean mIsToastNotFound = true;

    public XLRouterCreator(String path) {
        mUrl = path;
    }

    public XLRouterCreator by(Context context) {
        mContext = context;
        return this;
    }

    public XLRouterCreator by(Activity activity) {
        mActivity = activity;
        return this;
    }

    public XLRouterCreator by(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public XLRouterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public XLRouterCreator noToast() {
        mIsToastNotFound = false;
        return this;
    }

    public void go() {
        if (!TextUtils.isEmpty(mUrl)) {
            // Carrier precedence is fixed, not set by call order: a Context wins over an Activity,
            // which wins over a Fragment. An empty URL returns without launching, toasting or
            // logging.
            if (mContext != null) {
                XLRouteManager.getInstance().open(mContext, mUrl, mIsToastNotFound);
            } else if (mActivity != null) {
                XLRouteManager.getInstance().open(mActivity, mUrl, mRequestCode, mIsToastNotFound);
            } else if (mFragment != null) {
                XLRouteManager.getInstance().open(mFragment, mUrl, mRequestCode, mIsToastNotFound);
            } else {
                Log.e("学乐app", "XLRouterCreator找不到载体去启动路由" + mUrl);
            }
        }
    }
}
