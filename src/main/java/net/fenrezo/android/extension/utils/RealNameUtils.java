/*
 * Decides whether the signed-in user must bind a phone number and, when they must, opens the
 * real-name route in the same call.
 */
package net.fenrezo.android.extension.utils;

import android.content.Context;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.XLRouteHelper;

public class RealNameUtils {

    /**
     * 判断是否需要绑定手机
     *
     * @param context
     * @return true：跳转到实名制页面进行绑定手机号； false：不需要绑定手机；
     */
    public static boolean goBindPhone(final Context context) {
        //教育管理员和学校管理员不需要验证手机号
        if (LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager()) {
            return false;
        }
        //已经验证过手机号的，不需要再验证
        Boolean verifiedMobile = XLInfoSyncManager.getInstance().getVerifiedMobile();
        // A null flag counts as not verified, so that user is routed to binding; the null check
        // also keeps the Boolean from being unboxed while null.
        if (verifiedMobile != null && verifiedMobile) {
            return false;
        }
        // Navigation starts before true is returned, so a true result means the route has already
        // been launched.
        XLRouteHelper.want("user/realName").by(context).go();
        return true;
    }
}
