/*
 * Shows a blocking update prompt on top of an activity with a transparent status bar. The positive
 * button reads the installed versionName from PackageManager and hands it to
 * XLAppUpdateHelper.updateVersion, and any exception there falls back to a toast. The negative
 * button finishes the activity, and setCancelable(false) keeps back presses and outside taps from
 * dismissing the dialog.
 */
package net.fenrezo.android.common.router;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.update.XLAppUpdateHelper;

public class AppUpdateAskActivity extends XLBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AppUpdateAskActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty, like initViews; all setup happens in onCreate.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        new AlertDialog.Builder(AppUpdateAskActivity.this)
                .setTitle("温馨提示")
                .setMessage("你的版本过低，为了不影响体验，请更新APP后使用")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the negative button, this path does not finish the activity.
                        try {
                            String versionName = AppUpdateAskActivity.this.getPackageManager().getPackageInfo(AppUpdateAskActivity.this.getPackageName(), 0).versionName;
                            XLAppUpdateHelper.updateVersion(AppUpdateAskActivity.this, versionName, false);
                        } catch (Exception e) {
                            // Exceptions from the version lookup and from the update call both
                            // land here, so both show the same toast.
                            ToastUtil.xToast("当前版本不支持此功能，请至“我”栏目升级新版本");
                        }
                    }
                }).setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).
                show();
    }

}
