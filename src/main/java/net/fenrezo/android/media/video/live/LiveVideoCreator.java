/*
 * Fluent builder that collects a stream URL, title, mute, playing and full-screen flags and a
 * request code, then launches LiveVideoPlayActivity for a result from either an Activity or a
 * Fragment. Each setter stores its value and returns the same instance so calls chain, and go is
 * the final call.
 */
package net.fenrezo.android.media.video.live;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.ToastUtil;

public class LiveVideoCreator {
    public static final int DEFAULT_REQUEST_CODE = 5620;

    private String mUrl;
    private String mTitle;
    private boolean mIsMute;
    private boolean mIsPlaying;
    /**
     * Applies whenever requestCode is not called, as in LiveVideoPlayLayout.goFull, so such
     * launches report back under 5620.
     */
    private int mRequestCode = DEFAULT_REQUEST_CODE;
    private boolean mIsFullScreen;

    private LiveVideoCreator(String url) {
        mUrl = url;
    }

    public static LiveVideoCreator from(String url) {
        return new LiveVideoCreator(url);
    }

    public LiveVideoCreator title(String title) {
        mTitle = title;
        return this;
    }

    public LiveVideoCreator isMute(boolean isMute) {
        mIsMute = isMute;
        return this;
    }

    public LiveVideoCreator isPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        return this;
    }

    public LiveVideoCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public LiveVideoCreator isFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        return this;
    }

    //Go with Activity
    public void go(Activity activity) {
        // A null or empty URL stops here with a toast, and no activity is started.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.xToast("无效地址");
            return;
        }

        LiveVideoPlayActivity.start(activity,
                mUrl, mTitle,
                mIsMute, mIsPlaying,
                mIsFullScreen, mRequestCode);
    }

    /**
     * Same checks as the Activity overload, but starting through the fragment delivers the result
     * to that fragment.
     */
    public void go(Fragment fragment) {
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.xToast("无效地址");
            return;
        }

        LiveVideoPlayActivity.start(fragment,
                mUrl, mTitle,
                mIsMute, mIsPlaying,
                mIsFullScreen, mRequestCode);
    }


}
