/*
 * Settings screen with two rows: one sends the user to the system notification settings and one
 * clears the app cache. On start a background task measures the cache directory and shows its
 * size. The checkbox reflects the system notification state each time the screen resumes, so
 * changes made in system settings appear on return. Clearing resets the shown size and calls the
 * shared cache cleaner.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.CommonBusinessHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.xuelets.app.user.R;

/**
 * 系统设置
 */
@XLRouteAnno("user/systemSetting")
public class SystemSettingActivity extends XLBaseSwipeBackActivity {
    /**
     * Request code passed along when opening the system notification settings.
     */
    private static final int REQUEST_CODE_OPEN_NOTIFY = 1;
    CheckBox mCbAcceptMsg;
    TextView mTvCacheSize;
    /**
     * Cache size in bytes, measured in the background; 0 after a clear or before the measurement
     * finishes.
     */
    private long mFileSize;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_activity);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViewWithClick(R.id.fl_systemSetting_acceptMsg);
        bindViewWithClick(R.id.fl_systemSetting_systemCache);
        mCbAcceptMsg = (CheckBox) bindView(R.id.ckb_systemSetting_acceptMsg);
        mTvCacheSize = (TextView) bindView(R.id.tv_systemSetting_cacheSize);

        // Measures the cache root off the main thread, then shows the formatted size.
        new XLTask<Long>() {
            @Override
            public Long doInBackground() {
                mFileSize = FileUtil.getFileOrDirSize(new File(XLFileManager.getRootDir(XLDataType.Cache)));
                return mFileSize;
            }

            @Override
            public void onSuccess(Long s) {
                // mFileSize holds the same value as s, since doInBackground returns it.
                mTvCacheSize.setText(FileUtil.formatFileSize(mFileSize));
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the user can change notifications in system settings
        // while away.
        mCbAcceptMsg.setChecked(XLNotifyHelper.isNotifyOpen(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.title_left_image) {
            finish();
            return;
        }

        if (id == R.id.fl_systemSetting_acceptMsg) {
            // The popup is anchored on the checkbox; tapping the row never toggles it directly.
            new XLAlertPopup.Builder(this, mCbAcceptMsg)
                    .setContent("前往系统进行通知设置")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View anchorView, boolean isConfirm) {
                            if (isConfirm) {
                                // The new state shows up in onResume when the user returns.
                                XLNotifyHelper.gotoNotificationSetting(SystemSettingActivity.this, REQUEST_CODE_OPEN_NOTIFY);
                            }
                        }
                    }).build()
                    .show();
            return;
        }

        if (id == R.id.fl_systemSetting_systemCache) {
            // The toast shows even when there is nothing to clear.
            ToastUtil.xToastGreen("清理完成");
            // A zero size skips clearing, so repeated taps do no work.
            if (mFileSize == 0) {
                return;
            }

            // The label is set straight to "0.0B" instead of measuring the directory again.
            mFileSize = 0;
            mTvCacheSize.setText("0.0B");
            //清除缓存
            CommonBusinessHelper.cleanCache();
            return;
        }
    }
}
