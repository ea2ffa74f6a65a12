/*
 * Base activity that reads the route parameters attached to its launching intent and hands them
 * out as plain strings or JSON-decoded objects. initParams fills the parameter map and sets
 * mIsFromNotification to true only when that map is non-empty. Every getter goes through
 * getNotifyParam, so values should be read only after initParams has run.
 */
package net.fenrezo.commons.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.router.XLRouteHelper;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public abstract class XLBaseNotifyActivity extends XLBaseActivity {
    public static final String XL_PARAM_SCHOOL_ID = "schoolId";

    public static final String XL_PARAM_WORK_TYPE = "workType";

    private Map<String, String> mAttachQueryParams = new HashMap<>(4);
    protected boolean mIsFromNotification;

    @Override
    protected void initParams() {
        mAttachQueryParams = XLRouteHelper.getParam(getIntent());
        mIsFromNotification = !CommonUtil.isEmpty(mAttachQueryParams);
    }

    protected String getNotifyId() {
        return getNotifyParam("notifyId");
    }

    protected String getNotifyType() {
        return getNotifyParam("notifyType");
    }

    protected String getNotifySchoolId() {
        return getNotifyParam(XL_PARAM_SCHOOL_ID);
    }

    protected String getNotifyParam(String param) {
        // An empty map gives "", but a key missing from a non-empty map gives null, so callers can
        // get either value.
        return CommonUtil.isEmpty(mAttachQueryParams) ? "" : mAttachQueryParams.get(param);
    }

    protected <T> T getJsonNotifyParam(String param, Class<T> cls) {
        String jsonString = getNotifyParam(param);
        // Treats both "" and null as absent, so a missing key returns null instead of being passed
        // to the decoder.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return JsonUtil.decodeObjectFromJson(jsonString, cls);
    }

}
