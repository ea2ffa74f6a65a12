// Stand-in for the video transcoder: this build has no video encoder, so every compression fails
// and the callers upload the original file.
package net.fenrezo.android.common.compress;

import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * Compresses one video to VideoUtils.getVideoCompressOutPath at the given resolution.
 */
public class CompressProcess {
    private final String mSourcePath;
    private final int mResolution;
    private ICompressListener mListener;
    private volatile boolean mCanceled;

    public CompressProcess(String sourcePath, int resolution) {
        mSourcePath = sourcePath;
        mResolution = resolution;
    }

    public void setCompressListener(ICompressListener listener) {
        mListener = listener;
    }

    public void start() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mCanceled) {
                    mListener.onCanceled();
                    return;
                }
                mListener.onStart();
                mListener.onFail();
            }
        });
    }

    public void cancel() {
        mCanceled = true;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public int getResolution() {
        return mResolution;
    }
}
