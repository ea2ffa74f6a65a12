/*
 * Keeps one process-wide table from route path to Activity class and turns route strings into
 * Intents for those classes. Routes are registered with addRoute before use. The open methods,
 * reached through XLRouterCreator.go, parse the string, match its authority plus path against the
 * table, and copy the query parameters into a Map extra. They then start the Activity, or show a
 * toast when nothing matches and toasts are enabled.
 */
package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fenrezo.commons.tools.ToastUtil;

/**
 * 路由管理类，实现代替直接使用要启动的activity的路径，成为一个路由的逻辑：
 * 内部维护着一个接收者的集合，接收者表示要启动的Activity的路由路径 + 目标Activity的类型
 * 路由传递的参数以key-value的Map形式存放在intent的Extra中，key为QUERY_PARAMS，目标Activity可以直接通过intent获取参数
 */
public class XLRouteManager {

    /**
     * The instance is created eagerly, so getInstance never returns null and every caller shares
     * one route table.
     */
    private static XLRouteManager mXLRouteManager = new XLRouteManager();

    public static XLRouteManager getInstance() {
        return mXLRouteManager;
    }

    //已注册的目标activity集合
    private Map<String, Class> mReceiverList = new HashMap<>();

    //外部清除路由表
    public void clearRoute() {
        // After clearing, every open call finds no receiver until routes are added again.
        mReceiverList.clear();
    }

    //向目标集合中插入数据
    public void addRoute(String route, Class receiver) {
        // Registering an existing route again replaces its class.
        mReceiverList.put(route, receiver);
    }

    /**
     * This is the default request code that XLRouterCreator uses unless requestCode() is called.
     */
    public static final int REQUEST_CODE = 0x21;

    /**
     * 种类1：从activity启动目标activity
     *
     * @param context current context
     * @param uri     jump string
     */
    void open(Activity context, String uri, int requestCode, boolean showErrToast) {
        Intent tempIntent = generateIntent(context, uri);
        if (tempIntent != null) {
            context.startActivityForResult(tempIntent, requestCode);
        } else {
            if (showErrToast)
                notSupportUri(context);
        }
    }

    /**
     * 种类2：从Fragment启动目标activity
     */
    void open(Fragment context, String uri, int requestCode, boolean showErrToast) {
        // The fragment's getContext() is used both to build the Intent and for the toast.
        Intent tempIntent = generateIntent(context.getContext(), uri);
        if (tempIntent != null) {
            context.startActivityForResult(tempIntent, requestCode);
        } else {
            if (showErrToast)
                notSupportUri(context.getContext());
        }
    }


    /**
     * 种类3：从其它的Context对象启动目标activity
     */
    void open(Context context, String uri, boolean showErrToast) {
        Intent tempIntent = generateIntent(context, uri);
        if (tempIntent != null) {
            // Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
            // setFlags replaces any other flags, and generateIntent sets none.
            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tempIntent);
        } else {
            if (showErrToast)
                notSupportUri(context);
        }
    }


    /**
     * 选择接收者
     */
    private Class selectReceiver(Uri uri) {
        String path = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            path = uri.getAuthority();
        }
        for (String eachSegment : uri.getPathSegments()) {
            path += "/" + eachSegment;
        }
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        // A linear scan with equalsIgnoreCase looks for the route. Returning null means no route
        // matched, and generateIntent turns that into an unsupported URL.
        for (String eachReceiver : mReceiverList.keySet()) {
            if (path.equalsIgnoreCase(eachReceiver)) {
                return mReceiverList.get(eachReceiver);
            }
        }
        return null;
    }

    public static final String QUERY_PARAMS = "QUERY_PARAMS";

    private Intent generateIntent(Context context, String uri) {
        // A null or empty URL yields null, the same result as an unmatched route.
        if (!TextUtils.isEmpty(uri)) {
            Uri mUri = Uri.parse(uri);
            Class receiver = this.selectReceiver(mUri);
            if (receiver != null) {
                Intent mIntent = new Intent(context, receiver);
                Set<String> queryKeys = mUri.getQueryParameterNames();
                Map<String, String> queryMap = new HashMap<>(queryKeys.size());
                for (String eachKey : queryKeys) {
                    // getQueryParameter decodes the value and returns the first one when a key
                    // repeats, so the target gets one value per key.
                    queryMap.put(eachKey, mUri.getQueryParameter(eachKey));
                }
                // HashMap is Serializable, so the map travels as a Serializable extra that
                // XLRouteHelper.getParam casts back to a Map.
                mIntent.putExtra(QUERY_PARAMS, (Serializable) queryMap);
                return mIntent;
            }
        }
        return null;
    }

    private void notSupportUri(Context context) {
        if (context != null) {
            ToastUtil.toastBottom(context, "当前版本不支持查看此消息，请至“我”栏目升级新版本");
        }
    }
}
