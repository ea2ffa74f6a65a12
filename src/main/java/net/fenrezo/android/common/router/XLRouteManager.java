/*
 * Singleton that maps route URLs to Activity classes and launches them. initLocalRouteModule fills
 * the route table from generated IRouteContentProvider classes. Each open overload calls
 * generateIntent, which sends http/https URLs to CommonWebViewActivity and matches other URLs by
 * authority plus path, copying query values into a serializable map. It then calls checkIntent,
 * which prompts when nothing matched and lets each interceptor registered in the constructor veto
 * the launch.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArraySet;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.router.Interceptor.AndroidVersionInterceptor;
import net.fenrezo.android.common.router.Interceptor.CircleLimitInterceptor;
import net.fenrezo.android.common.router.Interceptor.LatexHandWriteInterceptor;
import net.fenrezo.android.common.router.Interceptor.RouteInterceptor;
import net.fenrezo.android.common.router.Interceptor.SocialLimitInterceptor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;

public class XLRouteManager {
    private static XLRouteManager mXLRouteManager = new XLRouteManager();
    /**
     * Extra key for the query map, read back by XLRouteHelper.getParam.
     */
    static final String QUERY_PARAMS = "QUERY_PARAMS";

    /**
     * Route path to Activity class. selectReceiver matches keys ignoring case, while getRoute
     * needs the exact key.
     */
    private HashMap<String, Class<?>> mReceiverList = new HashMap<>();
    /**
     * Being a set, adding the same interceptor instance twice keeps one, and iteration follows the
     * set's order rather than the order of addInterceptor calls.
     */
    private Set<RouteInterceptor> mRouteInterceptors = new ArraySet<>(2);

    public XLRouteManager() {
        //添加拦截
        addInterceptor(new LatexHandWriteInterceptor());
        addInterceptor(new CircleLimitInterceptor());
        addInterceptor(new SocialLimitInterceptor());
        addInterceptor(new AndroidVersionInterceptor());
    }

    public static XLRouteManager getInstance() {
        return mXLRouteManager;
    }

    public void clearRoute() {
        mReceiverList.clear();
    }

    public Class getRoute(String routePath) {
        return mReceiverList.get(routePath);
    }

    public void addInterceptor(RouteInterceptor interceptor) {
        mRouteInterceptors.add(interceptor);
    }

    public Set<RouteInterceptor> getRouteInterceptors() {
        return mRouteInterceptors;
    }

    /**
     * Returns true only when an Activity was started; false when the URL is unresolved or an
     * interceptor blocked it. A negative requestCode means a plain start with no result.
     */
    boolean open(Activity mActivity, String url, int requestCode, boolean toastNotFound, boolean isBase64Encoded) {

        Pair<Intent, Class> result = generateIntent(mActivity, url, isBase64Encoded);
        Intent intent = checkIntent(mActivity, url, result, toastNotFound);
        if (intent == null) {
            return false;
        }

        if (requestCode < 0 /*RequestCode:DISABLE_RESULT*/) {
            mActivity.startActivity(intent);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }

        return true;
    }

    boolean open(Fragment mFragment, String url, int requestCode, boolean toastNotFound, boolean isBase64Encoded) {

        Pair<Intent, Class> result = generateIntent(mFragment.getContext(), url, isBase64Encoded);
        Intent intent = checkIntent(mFragment.getContext(), url, result, toastNotFound);
        if (intent == null) {
            return false;
        }

        if (requestCode < 0 /*RequestCode:DISABLE_RESULT*/) {
            mFragment.startActivity(intent);
        } else {
            mFragment.startActivityForResult(intent, requestCode);
        }

        return true;
    }

    boolean open(Context context, String url, boolean toastNotFound, boolean isBase64Encoded) {

        Pair<Intent, Class> result = generateIntent(context, url, isBase64Encoded);
        Intent intent = checkIntent(context, url, result, toastNotFound);
        if (intent == null) {
            return false;
        }

        // The context may not be an Activity, and starting an Activity from a non-Activity context
        // without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Yields null either after the optional not-found prompt or when any interceptor takes over;
     * otherwise returns the built intent unchanged.
     */
    private Intent checkIntent(Context context, String url, Pair<Intent, Class> result, boolean toastNotFound) {
        if (result == null) {
            showMessageWhenNoFound(context, toastNotFound);
            return null;
        }
        boolean interceptorResult = interceptor(context, url, result.first, result.second);
        if (interceptorResult) {
            return null;
        }

        return result.first;
    }

    private void showMessageWhenNoFound(Context context, boolean toastNotFound) {
        if (!toastNotFound) {
            return;
        }

        // With no Activity behind the context, a toast asks the user to upgrade; otherwise
        // AppUpdateAskActivity is opened.
        if (ContextUtil.getActivity(context) == null) {
            ToastUtil.xToast("当前版本不支持此功能，请至“我”栏目升级新版本");
        } else {
            AppUpdateAskActivity.start(context);
        }
    }

    private boolean interceptor(Context context, String url, Intent intent, Class receiveClass) {
        for (RouteInterceptor interceptor : mRouteInterceptors) {
            // The first interceptor returning true ends the loop, so the rest are not consulted
            // for that launch.
            if (interceptor.onIntercept(context, url, intent, receiveClass)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        scheme = scheme.toLowerCase();
        return TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https");
    }

    private Class selectReceiver(Uri uri) {
        String path = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            path = uri.getAuthority();
        }

        for (String temp : uri.getPathSegments()) {
            path += "/" + temp;
        }

        // A scheme-less "user/transferPage" has no authority, so the loop builds
        // "/user/transferPage"; the leading slash is dropped here.
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }

        for (String key : mReceiverList.keySet()) {
            if (path.equalsIgnoreCase(key)) {
                return mReceiverList.get(key);
            }
        }
        return null;
    }

    /**
     * Returns null for an empty URL or an unmatched path. Interceptors are not run here.
     */
    public Pair<Intent, Class> generateIntent(Context context, String url, boolean isBase64Encoded) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        boolean isWebUrl = isWebUrl(uri);
        if (isWebUrl) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            // The whole web URL, query included, is passed on as-is; isBase64Encoded does not
            // apply to it.
            intent.putExtra("PARAM_URL", url);
            return Pair.create(intent, CommonWebViewActivity.class);
        }

        Class receiverClass = selectReceiver(uri);
        if (receiverClass == null) {
            return null;
        }

        Intent intent = new Intent(context, receiverClass);
        Set<String> params = uri.getQueryParameterNames();
        //支持0参数跳转
        int initCapacity = CommonUtil.isEmpty(params) ? 1 : params.size();
        Map<String, String> listMap = new HashMap<>(initCapacity);
        for (String key : params) {
            String value = uri.getQueryParameter(key);
            // Decodes only when the caller says the values came from XLRouteHelper.generateUrl.
            // getQueryParameter has already undone URL escaping.
            if (isBase64Encoded) {
                listMap.put(key, FormatUtils.deBase64Str(value));
            } else {
                listMap.put(key, value);
            }

        }
        // Ensures the map always has at least one entry, so a URL without a query still delivers a
        // non-empty map to the receiver.
        if (listMap.isEmpty()) {
            listMap.put("XL_NOTIFY_PARAM_PLACE_HOLDER", "1");
        }
        intent.putExtra(QUERY_PARAMS, (Serializable) listMap);
        return Pair.create(intent, receiverClass);
    }

    /**
     * Each module name is turned into a generated class name, which is instantiated and adds its
     * entries. A later module overwrites the same path keys. Any exception, such as a missing
     * class, is logged and that module is skipped.
     */
    public void initLocalRouteModule(String... routeModuleNames) {
        for (String moduleName : routeModuleNames) {
            try {
                String ccName = android.xuele.xllibannotationprocessor.route.RouteContentFinder.getRouteTableClassName(moduleName);
                Class<?> clz = Class.forName(ccName);
                IRouteContentProvider handler = (IRouteContentProvider) clz.newInstance();
                handler.handleRoute(mReceiverList);
            } catch (Exception e) {
                String msg = "路由编译:" + moduleName + " 被跳过，可能没被工程引用，或者该工程没有注解Activity";
                Log.d("测试", msg);
            }
        }
    }
}
