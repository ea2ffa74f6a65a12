/*
 * Asks the server whether a newer Android build exists and, if so, opens XLAppUpdateActivity with
 * its notes, URL, MD5, version and force flag. updateVersion shows a loading dialog and result
 * toasts only when finalResultHideToast ends up false. It closes an AppUpdateAskActivity caller
 * once any answer arrives, and records outcomes in the static checked flag and the SettingUtil
 * new-version flag.
 */
package net.fenrezo.android.common.update;

import android.app.Activity;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.AppUpdateAskActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * App 更新助手：
 * 1）检查 App更新
 */

public class XLAppUpdateHelper {

    /**
     * Platform code sent with every check request.
     */
    private static final String PLATFORM_ANDROID = "2";

    /**
     * Set to true after a successful check; a failed request leaves it unchanged.
     */
    private static boolean mUpdateChecked;

    /**
     * 更新检查
     * context 支持 XLBaseActivity 和 非 XLBaseActivity:
     * 非 XLBaseActivity 不显示加载框，始终提示检查结果
     */
    public static void updateVersion(final Activity context, String checkVersionCode, boolean finalResultHideToast) {

        //非 XLBaseActivity 始终提示检查结果
        if (!(context instanceof XLBaseActivity)) {
            finalResultHideToast = false;
        }
        if (!finalResultHideToast && context instanceof XLBaseActivity) {
            ((XLBaseActivity) context).displayLoadingDlg("检查更新中...");
        }

        // The parameter is reassigned above, so it is copied to a final local that the anonymous
        // callback can capture.
        final boolean finalResultHideToast1 = finalResultHideToast;
        // The request is bound to the lifecycle owner that ContextUtil derives from the calling
        // activity.
        CommonApi.ready.updateVersion(PLATFORM_ANDROID, checkVersionCode, context.getPackageName()).requestV2(ContextUtil.getLifeCircleOwner(context), new ReqCallBackV2<RE_Update>() {
            @Override
            public void onReqSuccess(RE_Update result) {
                if (!finalResultHideToast1 && context instanceof XLBaseActivity) {
                    ((XLBaseActivity) context).dismissLoadingDlg();
                }
                setUpdateChecked(true);
                M_UpDetailDTO upDatail = result.upDatail;

                // This closes the ask screen before the update screen is launched from that same
                // activity.
                if (context instanceof AppUpdateAskActivity) {
                    context.finish();
                }

                // A missing detail and an upgrade value of zero both count as already up to date.
                if (upDatail == null || CommonUtil.isZero(upDatail.upgrade)) {
                    SettingUtil.setHasNewVersion(false);

                    if (!finalResultHideToast1) {
                        ToastUtil.xToast("已经是最新版");
                    }
                    return;
                }

                String content;
                // When the force value is one, the update is mandatory; the appended notice tells
                // the user that the current version can no longer be used.
                boolean forceUpdate = CommonUtil.isOne(upDatail.force);
                if (forceUpdate) {
                    content = upDatail.upexplain + "\n\n亲爱的用户，由于您的版本太低，将不能继续使用，请您升级至最新版本后继续使用";
                } else {
                    content = upDatail.upexplain;
                }

                // ver serves both as the title suffix and as the version name that the update
                // screen uses for its cache lookup and file name.
                XLAppUpdateActivity.start(context, "发现新版" + upDatail.ver, content,
                        upDatail.upgradeurl, upDatail.fileMd5, upDatail.ver, forceUpdate);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

                if (context instanceof AppUpdateAskActivity) {
                    context.finish();
                }

                if (!finalResultHideToast1) {
                    if (context instanceof XLBaseActivity) {
                        ((XLBaseActivity) context).dismissLoadingDlg();
                    }
                    ToastUtil.xToast("检查更新失败，请重试");
                }
                // Failure clears the new-version flag, just as an up-to-date answer does.
                SettingUtil.setHasNewVersion(false);
            }
        });
    }

    public static boolean isUpdateChecked() {
        return mUpdateChecked;
    }

    public static void setUpdateChecked(boolean updateChecked) {
        XLAppUpdateHelper.mUpdateChecked = updateChecked;
    }

    /**
     * 本地检查更新标志
     */
    public static boolean hasNewVersion() {
        // Returns the flag that updateVersion stores through SettingUtil.setHasNewVersion.
        return SettingUtil.getHasNewVersion();
    }
}
