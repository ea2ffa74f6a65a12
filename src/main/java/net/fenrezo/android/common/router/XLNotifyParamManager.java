/*
 * Reads the route query parameters attached to an Activity's launch Intent through XLRouteHelper
 * and serves them by name, optionally parsing a value as JSON. The parameters are read once in the
 * constructor, so later changes to the Intent are not seen.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class XLNotifyParamManager {
    public Activity mActivity;

    private Map<String, String> mAttachQueryParams = new HashMap<>(4);
    protected boolean mIsFromNotification;

    public XLNotifyParamManager(Activity activity) {
        mActivity = activity;
        mAttachQueryParams = XLRouteHelper.getParam(mActivity.getIntent());
        // The flag is fixed here and is true when the parsed parameters are not empty.
        mIsFromNotification = !CommonUtil.isEmpty(mAttachQueryParams);
    }

    public boolean isFromNotification() {
        return mIsFromNotification;
    }

    public String getNotifyId() {
        return getNotifyParam("notifyId");
    }

    public String getNotifyParam(String paramName) {
        if (CommonUtil.isEmpty(mAttachQueryParams)) {
            // Empty parameters give "", but a name missing from a non-empty map gives null, so
            // callers may see either value.
            return "";
        } else {
            return mAttachQueryParams.get(paramName);
        }
    }

    public boolean containNotifyParam(String paramName) {
        if (CommonUtil.isEmpty(mAttachQueryParams)) {
            return false;
        } else {
            return mAttachQueryParams.containsKey(paramName);
        }
    }

    public <T> T getJsonNotifyParam(String paramName, Class<T> tClass) {
        String paramValue = getNotifyParam(paramName);
        // TextUtils.isEmpty catches both "" and null, so either case returns null instead of being
        // parsed.
        if (TextUtils.isEmpty(paramValue)) {
            return null;
        }
        return JsonUtil.jsonToObject(paramValue, tClass);
    }
}
