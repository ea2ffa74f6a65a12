/*
 * Shows a recorded video, given by file path, in a VideoConfirmLayout and lets the user keep or
 * discard it. start passes the path under "ARG_VIDEO_PATH" and launches for result. Confirming
 * returns RESULT_OK with the same path under the same key, while the cancel button or back returns
 * RESULT_CANCELED. The layout follows the activity lifecycle: resume in onResume, pause in
 * onPause, release in onStop.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;

public class XLVideoConfirmActivity extends XLBaseActivity {

    private String mVideoPath;

    private VideoConfirmLayout mConfirmLayout;

    public static void start(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(activity, XLVideoConfirmActivity.class);
        intent.putExtra("ARG_VIDEO_PATH", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtil.immersiveWindow(this);
        setContentView(R.layout.activity_xlvideo_confirm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mConfirmLayout is bound in initViews, and resume, pause and release all rely on it being
        // set.
        mConfirmLayout.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mConfirmLayout.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The layout is released in onStop, not onDestroy, so it is freed as soon as the screen is
        // no longer visible.
        mConfirmLayout.release();
    }


    @Override
    protected void initParams() {
        mVideoPath = getIntent().getStringExtra("ARG_VIDEO_PATH");
    }

    @Override
    protected void initViews() {
        mConfirmLayout = (VideoConfirmLayout) bindView(R.id.fl_video_confirm);
        // Hands the path from the intent to the layout, which may receive null if start was not
        // used.
        mConfirmLayout.bindData(mVideoPath);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_video_leftText) {//取消
            finishCancel();
        } else if (id == R.id.tv_video_rightText) {//确认
            finishOK();
        }
    }

    /**
     * Returns the path unchanged so the caller can read it back under the key that start used.
     */
    void finishOK() {
        Intent intent = new Intent();
        intent.putExtra("ARG_VIDEO_PATH", mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    void finishCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, so RESULT_CANCELED is set and the activity finishes.
        super.onBackPressed();
        finishCancel();
    }
}
