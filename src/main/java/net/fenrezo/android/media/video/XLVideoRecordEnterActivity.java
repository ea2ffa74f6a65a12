/*
 * Starts video capture for a caller and relays back the file path, choosing between the in-app
 * recorder and the device's system recorder. The system recorder is used when the caller forces it
 * or when a stored private flag is set; that flag is written the first time the in-app recorder
 * reports MediaConstant.MEDIA_RECORD_RESULT_ERROR. The system recorder's target path is kept in
 * saved state so it survives recreation until its result arrives. Both routes end with RESULT_OK
 * and "ARG_VIDEO_PATH", or the activity finishes without setting a result.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.media.MediaConstant;

public class XLVideoRecordEnterActivity extends XLBaseActivity {

    /**
     * Request codes that tell the two recorder routes apart in onActivityResult.
     */
    public static final int OPEN_RECORD_VIDEO = 2;
    public static final int RECORD_SYSTEM_VIDEO = 3;

    /**
     * Path returned by DoAction.takeVideo for the system recorder; the in-app recorder instead
     * reports its path in the result Intent.
     */
    private String mVideoPath;

    /**
     * Launches only after camera and audio permission are granted; on refusal nothing is started.
     */
    public static void start(
            final Fragment fragment,
            final boolean forceSystemVideoRecord,
            final int requestCode) {

        XLPermissionHelper.requestCameraAndRecordAudioPermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    return;
                }

                Intent intent = new Intent(fragment.getContext(), XLVideoRecordEnterActivity.class);
                intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", forceSystemVideoRecord);
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    public static void start(
            final Activity activity,
            final boolean forceSystemVideoRecord,
            final int requestCode) {

        XLPermissionHelper.requestCameraAndRecordAudioPermission(activity.getCurrentFocus(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    return;
                }

                Intent intent = new Intent(activity, XLVideoRecordEnterActivity.class);
                intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", forceSystemVideoRecord);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);

        // A recorder was already launched before the screen was recreated; wait for its result.
        if (savedInstanceState != null) {
            mVideoPath = savedInstanceState.getString("STATE_VIDEO_PATH");
            return;
        }

        boolean forceSystemVideoRecord = getIntent().getBooleanExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);
        String useSystemRecord = XLDataManager.getAsString(XLDataType.Private, "KEY_USE_SYSTEM_VIDEO_RECORD");

        // The stored flag is the "1" written after an in-app failure, so once set every later
        // launch skips the in-app recorder.
        if (forceSystemVideoRecord || CommonUtil.isOne(useSystemRecord)) {
            mVideoPath = DoAction.takeVideo(this, RECORD_SYSTEM_VIDEO);
        } else {
            XLVideoRecordActivity.start(this, OPEN_RECORD_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_RECORD_VIDEO) {
            // the in-app recorder failed: remember to use the system recorder from now on
            if (resultCode == MediaConstant.MEDIA_RECORD_RESULT_ERROR) {
                XLDataManager.put(XLDataType.Private, "KEY_USE_SYSTEM_VIDEO_RECORD", "1");
                mVideoPath = DoAction.takeVideo(this, RECORD_SYSTEM_VIDEO);
                return;
            }

            if (resultCode == RESULT_OK) {
                processResult(data.getStringExtra("ARG_VIDEO_PATH"));
                return;
            }
        }

        // The system recorder's result is not read; the path saved when it was launched is
        // returned instead.
        if (requestCode == RECORD_SYSTEM_VIDEO && resultCode == RESULT_OK) {
            processResult(mVideoPath);
            return;
        }

        // Cancellations and any other result codes end here with no result set.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_VIDEO_PATH", mVideoPath);
    }

    private void processResult(String videoPath) {
        Intent intent = new Intent();
        intent.putExtra("ARG_VIDEO_PATH", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }
}
