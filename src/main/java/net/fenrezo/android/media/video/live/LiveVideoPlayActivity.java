/*
 * Full-screen screen for a live stream, started for a result through the static start methods,
 * which pack the URL, title, mute, playing and full-screen flags into intent extras. initParams
 * reads these back, and initViews, which relies on the fields it sets, pushes them into the
 * embedded LiveVideoPlayLayout and starts playback if asked. The title bar and play controls hide
 * three seconds after setup and after each tap on the video area. On finish, the player's current
 * playing and mute state is returned as the result.
 */
package net.fenrezo.android.media.video.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.R;

/**
 * 只会由LiveVideoCreator 或 LiveVideoPlayLayout调用,
 * 只用于全屏播放直播视频
 */

public class LiveVideoPlayActivity extends XLBaseActivity implements LiveVideoPlayLayout.IVideoCommandCallback {


    /**
     * These keys name the launch extras, and PARAM_IS_PLAYING and PARAM_MUTE are reused for the
     * result intent built in finish.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MUTE = "PARAM_MUTE";
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_IS_PLAYING = "PARAM_IS_PLAYING";
    public static final String PARAM_FULL_SCREEN = "PARAM_FULL_SCREEN";

    private XLActionbarLayout mActionBarLayout;
    private LiveVideoPlayLayout mLiveVideoPlayLayout;

    private String mUrl;
    private String mTitle;
    private boolean mIsMute;
    private boolean mIsPlaying;
    private boolean mIsFullScreen;

    private static final int DELAY_MILLION_SECONDS = 3000;

    /**
     * Posted with a 3000 ms delay to hide the action bar and the layout's play controls; it
     * touches views, so onDestroy removes it.
     */
    private Runnable mPlayControlHideRunnable = new Runnable() {
        @Override
        public void run() {
            mActionBarLayout.setVisibility(View.GONE);
            mLiveVideoPlayLayout.changePlayContainerVisible(false);
        }
    };

    public static void start(Activity activity,
                             String url, String title,
                             boolean isMute, boolean isPlaying,
                             boolean isFullScreen, int requestCode) {
        activity.startActivityForResult(getStarter(activity,
                url, title,
                isMute, isPlaying,
                isFullScreen),
                requestCode);
    }


    public static void start(Fragment fragment,
                             String url, String title,
                             boolean isMute, boolean isPlaying,
                             boolean isFullScreen, int requestCode) {
        fragment.startActivityForResult(getStarter(fragment.getContext(),
                url, title,
                isMute, isPlaying,
                isFullScreen),
                requestCode);
    }

    private static Intent getStarter(Context context,
                             String url, String title,
                             boolean isMute, boolean isPlaying,
                             boolean isFullScreen){
        Intent intent = new Intent(context, LiveVideoPlayActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_MUTE, isMute);
        intent.putExtra(PARAM_IS_PLAYING, isPlaying);
        intent.putExtra(PARAM_FULL_SCREEN, isFullScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_play_activity);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mUrl = getIntent().getStringExtra(PARAM_URL);
        // Missing extras default to muted, playing and not full screen.
        mIsMute = getIntent().getBooleanExtra(PARAM_MUTE, true);
        mIsPlaying = getIntent().getBooleanExtra(PARAM_IS_PLAYING, true);
        mIsFullScreen = getIntent().getBooleanExtra(PARAM_FULL_SCREEN, false);
        // A full-screen launch locks the screen to landscape; otherwise orientation is left as it
        // is.
        if(mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void initViews() {
        mActionBarLayout = (XLActionbarLayout) findViewById(R.id.rl_videoPlay_title);
        mLiveVideoPlayLayout = (LiveVideoPlayLayout) findViewById(R.id.fl_videoPlay_content);

        mLiveVideoPlayLayout.setCommandCallback(this);
        // The URL must be bound before playVideo, which reads it; with an empty URL the layout
        // ends up paused, or in its end state if playback was requested.
        mLiveVideoPlayLayout.bindData(mUrl);
        mLiveVideoPlayLayout.setVolumeMute(mIsMute);
        if (mIsPlaying) {
            mLiveVideoPlayLayout.playVideo();
        }
        mLiveVideoPlayLayout.setVideoTitle(mTitle);
        mLiveVideoPlayLayout.setOnClickListener(this);
        mLiveVideoPlayLayout.updateFullScreen(mIsFullScreen);
        mLiveVideoPlayLayout.setClickable(false);
        findViewById(R.id.fl_videoPlay_content).setOnClickListener(this);

        // First auto-hide of the controls, three seconds after setup.
        XLExecutor.runOnUiThread(mPlayControlHideRunnable, DELAY_MILLION_SECONDS);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_videoPlay_content) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mLiveVideoPlayLayout.changePlayContainerVisible(true);
            // Removing the pending hide before posting again keeps a single timer, so each tap
            // gives the controls a full three seconds instead of letting an earlier post hide them
            // sooner.
            XLExecutor.removeCallback(mPlayControlHideRunnable);
            XLExecutor.runOnUiThread(mPlayControlHideRunnable, DELAY_MILLION_SECONDS);
            return;
        } else if(id == R.id.title_left_image) {
            finish();
            return;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Reports the player's actual state rather than the launch flags, e.g. a stream paused
        // here comes back with PARAM_IS_PLAYING false.
        intent.putExtra(PARAM_IS_PLAYING, mLiveVideoPlayLayout.isPlaying());
        intent.putExtra(PARAM_MUTE, mLiveVideoPlayLayout.isMute());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending hide so it cannot run against this activity's views after destruction.
        XLExecutor.removeCallback(mPlayControlHideRunnable);
        super.onDestroy();
    }

    /**
     * toggle Full Screen
     * @param isFullScreen 是否全屏
     */
    @Override
    public void toggleFullScreen(boolean isFullScreen) {
        // The argument is ignored: any full-screen toggle from the layout closes this screen, and
        // finish returns the play and mute result.
        finish();
    }
}
