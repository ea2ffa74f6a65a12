/*
 * Fluent builder for one navigation. It collects a URL, extra parameters, a request code, a toast
 * flag and optional runtime permissions, then a go overload records the launching Context,
 * Activity or Fragment and dispatches. getMappedUrl Base64-encodes parameters into the URL, then
 * applies any XLRoutePathMapper rewrite. XLRouteManager then resolves and starts the target. With
 * permissions set, the launch waits for XLPermissionHelper's callback.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLRouterCreator {
    /**
     * Any negative code makes XLRouteManager use startActivity instead of startActivityForResult.
     */
    private static final int REQUEST_CODE_DISABLE = -1;
    //Start activity in which Context
    private Context mContext;
    /**
     * If several launchers are set, goActual prefers Context, then Activity, then Fragment, while
     * generateIntent lets Fragment win because its assignment comes last.
     */
    private Activity mActivity;
    private Fragment mFragment;

    private int mRequestCode = REQUEST_CODE_DISABLE;

    /**
     * When true, an unresolved route shows the toast or upgrade screen chosen by XLRouteManager.
     */
    private boolean mIsToastNotFound = true;

    private String mUrl;
    private HashMap<String, String> mParams = new HashMap<>();
    @StringRes
    private Integer mPermissionNotifyId = null;
    @Nullable
    private View mPermissionHookView = null;
    private String[] mPermissionFlag;

    public XLRouterCreator(String url) {
        mUrl = url;
    }

    @Deprecated
    public XLRouterCreator by(Context context) {
        mContext = context;
        return this;
    }

    @Deprecated
    public XLRouterCreator by(Activity activity) {
        mActivity = activity;
        return this;
    }

    @Deprecated
    public XLRouterCreator by(Fragment Fragment) {
        mFragment = Fragment;
        return this;
    }

    @Deprecated
    public void go() {
        goActual();
    }

    public XLRouterCreator param(Map<String, String> params) {
        if (params == null) {
            return this;
        }
        mParams.putAll(params);
        return this;
    }

    public XLRouterCreator param(String key, String value) {
        // A repeated key overwrites the earlier value; param(Map) behaves the same.
        mParams.put(key, value);
        return this;
    }

    public XLRouterCreator requestCode(int code) {
        mRequestCode = code;
        return this;
    }

    public XLRouterCreator noToast() {
        mIsToastNotFound = false;
        return this;
    }

    public XLRouterCreator permission(@Nullable View hookView, @StringRes int notifyId, String... permission) {
        mPermissionHookView = hookView;
        mPermissionNotifyId = notifyId;
        mPermissionFlag = permission;
        return this;
    }

    public boolean go(Activity activity) {
        mActivity = activity;
        return goWithPermission();
    }

    public boolean go(Fragment fragment) {
        mFragment = fragment;
        return goWithPermission();
    }

    public boolean go(Context context) {
        mContext = context;
        return goWithPermission();
    }

    /**
     * Without permissions it launches at once and returns that result. Otherwise it returns true
     * immediately, and the launch happens only if every permission is granted; a denial starts
     * nothing.
     */
    private boolean goWithPermission() {
        if (CommonUtil.isEmpty(mPermissionFlag)) {
            return goActual();
        }
        if (mPermissionNotifyId == null) {
            mPermissionNotifyId = R.string.permission_common;
        }
        XLPermissionHelper.requestPermission(mPermissionHookView, mPermissionNotifyId, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    goActual();
                }
            }
        }, mPermissionFlag);

        return true;
    }

    /**
     * Builds the target Intent without starting it or running interceptors. Returns null for an
     * empty URL, a missing launcher or an unmatched route.
     */
    public Intent generateIntent() {
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }

        Pair<String, Boolean> result = getMappedUrl();
        Pair<Intent, Class> intent = null;
        if (mContext != null) {
            intent = XLRouteManager.getInstance().generateIntent(mContext, result.first, result.second);
        }

        if (mActivity != null) {
            intent = XLRouteManager.getInstance().generateIntent(mActivity, result.first, result.second);
        }

        if (mFragment != null) {
            intent = XLRouteManager.getInstance().generateIntent(mFragment.getContext(), result.first, result.second);
        }
        if (intent == null) {
            return null;
        }

        return intent.first;
    }

    @NonNull
    private Pair<String, Boolean> getMappedUrl() {
        // Decoding is tied to whether params were added. With only mUrl, its own query values
        // reach the receiver untouched. For example, want("a/b").param("id","7") gives "a/b?id="
        // plus base64("7") with flag true, and the manager decodes it back to "7".
        boolean isBase64ParamEncoded = !CommonUtil.isEmpty(mParams);
        String pathParsed;
        if (isBase64ParamEncoded) {
            pathParsed = XLRouteHelper.generateUrl(mUrl, mParams);
        } else {
            pathParsed = mUrl;
        }

        // The lookup uses the final string, encoded query included, so a mapping matches only the
        // exact text. "oa/teacherCheckOn/transferPage" with no params becomes
        // "user/transferPage?typeCode=40" with decoding off.
        String mapUrl = XLRoutePathMapper.getInstance().getPath(pathParsed);
        if (!TextUtils.isEmpty(mapUrl)) {
            return Pair.create(mapUrl, false);
        }
        return Pair.create(pathParsed, isBase64ParamEncoded);
    }

    /**
     * Returns false for an empty URL or when no launcher was set.
     */
    private boolean goActual() {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        Pair<String, Boolean> result = getMappedUrl();
        if (mContext != null) {
            return XLRouteManager.getInstance().open(mContext, result.first, mIsToastNotFound, result.second);
        }

        if (mActivity != null) {
            return XLRouteManager.getInstance().open(mActivity, result.first, mRequestCode, mIsToastNotFound, result.second);
        }

        if (mFragment != null) {
            return XLRouteManager.getInstance().open(mFragment, result.first, mRequestCode, mIsToastNotFound, result.second);
        }

        return false;
    }

}
