/*
 * Supplies the login screen and logout behaviour used on token expiry, and runs a permission check
 * through an EducationVipHelper that is created lazily and shared by start and handlePermission.
 */
package net.fenrezo.xuelejz.common.util;

import android.text.TextUtils;

import net.fenrezo.android.common.base.BaseTokenExpiredHandler;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;

public class TokenExpiredHandler extends BaseTokenExpiredHandler {

    private EducationVipHelper mPermissionHelper;

    @Override
    public Class<?> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public void logOut() {
        BusinessHelper.logOut();
    }

    @Override
    public void handlePermission(final String usable) {
        if (TextUtils.isEmpty(usable)) {
            return;
        }

        // The helper is created before the "3" check, so even that value leaves a helper in place.
        // Only other non-empty values go on to start a check, which is posted to the UI thread.
        createHelper();
        if (TextUtils.equals(String.valueOf(3), usable)) {
            return;
        }
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPermissionHelper.startCheck(usable);
            }
        });
    }

    public void start() {
        createHelper();
        mPermissionHelper.start();
    }

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    private synchronized void createHelper() {
        if (mPermissionHelper == null) {
            mPermissionHelper = new EducationVipHelper();
        }
    }


}
