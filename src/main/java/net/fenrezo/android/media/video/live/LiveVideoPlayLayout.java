/*
 * Inline live-stream player view that wraps an IjkVideoView set to live mode with overlay controls
 * for play and pause, volume, full screen, a mobile-data prompt, a loading spinner, error text and
 * a cover image. Clicks and player callbacks move a private status enum through changeStatus,
 * which hides every overlay and then shows the ones for that state. A typical path is bindData
 * storing the URL, playVideo setting the path, starting and showing Buffering, onInfo switching to
 * Playing on the first frame, and completion switching to End. Full screen is handed to an
 * IVideoCommandCallback, or goFull launches LiveVideoPlayActivity through LiveVideoCreator.
 */
package net.fenrezo.android.media.video.live;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.player.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 功能: 显示播放状态\ 播放，暂停\播放图标\封面播放,全屏播放(全屏由回调方实现)
 * 流程：显示封面 并显示播放按钮 -》 点击播放按钮 显示加载中 并开始播放视频 -》视频播放出来 隐藏加载中 并显示暂停按钮
 */

public class LiveVideoPlayLayout extends FrameLayout implements View.OnClickListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    private static final String TAG = "LiveVideoPlayLayout";

    LinearLayout mLlMobileCost;
    RelativeLayout mRlPlayContainer;
    IjkVideoView mIjkVideoView;

    ImageView mIvPlayIcon;
    ImageView mIvVolumeIcon;
    ImageView mIvFullScreenIcon;

    TextView mTvError;
    ProgressBar mPbLoading;

    /**
     * Cover option with center-crop off, applied when a cover URL is bound.
     */
    private ImageOption mImageOption; //默认封面配置
    /**
     * Mute state is kept here, and isMute returns it instead of asking the player.
     */
    private boolean mIsVolumeMute = false; //默认音量打开
    private boolean mIsFullScreen = false; //全屏播放

    private String mVideoTitle;
    private String mVideoUrl;

    private TextView mTvTitle;

    private ImageView mIvCoverImg;
    /**
     * Optional listener set by the three-argument bindData; onError forwards to it.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public LiveVideoPlayLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public LiveVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public LiveVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        //init View
        mImageOption = new ImageOption();
        mImageOption.setCenterCrop(false);

        // Inflates the child layout into this view, so the lookups below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.live_video_play_layout, this);

        mIjkVideoView = (IjkVideoView) findViewById(R.id.fl_liveVideo_content);
        mRlPlayContainer = (RelativeLayout) findViewById(R.id.rl_liveVideo_playContainer);
        mIvPlayIcon = (ImageView) findViewById(R.id.iv_liveVideo_playIcon);
        mIvVolumeIcon = (ImageView) findViewById(R.id.iv_liveVideo_volumeIcon);
        mIvFullScreenIcon = (ImageView) findViewById(R.id.iv_liveVideo_fullScreenIcon);
        mLlMobileCost = (LinearLayout) findViewById(R.id.ll_liveVideo_mobileCost);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_liveVideo_loading);
        mTvError = (TextView) findViewById(R.id.tv_liveVideo_error);
        mTvTitle = (TextView) findViewById(R.id.tv_liveVideo_videoTitle);
        mIvCoverImg = (ImageView) findViewById(R.id.iv_liveVideo_coverImg);

        mIjkVideoView.setLiveVideo(true);

        //set Listener
        mIjkVideoView.setOnErrorListener(this);
        mIjkVideoView.setOnCompletionListener(this);
        mIjkVideoView.setOnInfoListener(this);

        mLlMobileCost.setOnClickListener(this);
        mIvPlayIcon.setOnClickListener(this);
        mIvVolumeIcon.setOnClickListener(this);
        mIvFullScreenIcon.setOnClickListener(this);
    }

    public void changeTitleVisible(boolean isVisible) {
        mTvTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setVideoTitle(String title) {
        mVideoTitle = title;
        mTvTitle.setText(mVideoTitle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_liveVideo_mobileCost) {
            //全网状态下播放
            mLlMobileCost.setVisibility(GONE);
            changeStatus(VideoStatus.Buffering);
            mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
            playVideo();

        } else if (id == R.id.iv_liveVideo_playIcon) {
            // The play icon toggles: while playing it stops playback into the paused state,
            // otherwise it shows buffering with a pause icon and calls playVideo.
            if (mIjkVideoView.isPlaying()) {
                stopVideo();
            } else {
                changeStatus(VideoStatus.Buffering);
                mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
                playVideo();
            }

        } else if (id == R.id.iv_liveVideo_volumeIcon) {
            setVolumeMute(!mIsVolumeMute);

        } else if (id == R.id.iv_liveVideo_fullScreenIcon) {
            toggleFullScreen(!mIsFullScreen);

        }
    }

    public boolean isPlaying() {
        return mIjkVideoView.isPlaying();
    }

    public boolean isMute() {
        return mIsVolumeMute;
    }

    public void updateFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        mIvFullScreenIcon.setImageResource(mIsFullScreen ? R.mipmap.ic_fullscreen_exit_white_24dp :
                R.mipmap.ic_fullscreen_white_24dp);
    }

    /**
     * 设置静音 或者 恢复 音量
     */
    public void setVolumeMute(boolean isMute) {
        // The icon is set before the early return, so it matches the request even when nothing
        // changes, e.g. setVolumeMute(false) right after construction only shows the volume-up
        // icon.
        mIvVolumeIcon.setImageResource(isMute ? R.mipmap.ic_volume_off_white_36dp :
                R.mipmap.ic_volume_up_white_36dp);

        // Avoids repeated mute or restore calls on the player when the state is unchanged.
        if (mIsVolumeMute == isMute) {
            return;
        }
        mIsVolumeMute = isMute;
        if(mIsVolumeMute) {
            mIjkVideoView.muteVolume();
        } else {
            mIjkVideoView.restoreVolume();
        }
    }

    /**
     * 切换成待机状态
     */
    public void onIdle() {
        changeStatus(VideoStatus.Idle);
    }


    /**
     * 切换成结束状态
     */
    public void onEnd() {
        changeStatus(VideoStatus.End);
    }

    /**
     * 绑定Video URL
     */
    public void bindData(String videoUrl) {
        mVideoUrl = videoUrl;
        // An empty URL moves straight to the paused state and stops the player.
        if (TextUtils.isEmpty(mVideoUrl)) {
            //视频不存在
            stopVideo();
        }
    }

    /**
     * 绑定视频 和 封面图
     */
    public void bindData(String videoUrl, String coverUrl) {
        // A cover is loaded only when its URL is non-empty; otherwise the current cover stays.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageManager.bindImage(mIvCoverImg, coverUrl, mImageOption);
        }
        bindData(videoUrl);
    }

    /**
     * 绑定视频 和 封面图 播放出错 监听
     */
    public void bindData(String videoUrl, String coverUrl, IMediaPlayer.OnErrorListener onErrorListener) {
        // The listener is stored before binding so errors from this stream reach it.
        mOnErrorListener = onErrorListener;
        bindData(videoUrl, coverUrl);
    }

    /**
     * 停止播放视频
     */
    public void stopVideo() {
        changeStatus(VideoStatus.Pause);
        mIjkVideoView.stopPlayback();
    }


    /**
     * 播放视频
     */
    public void playVideo() {
        // Without a URL the end state is shown and the player is not touched.
        if (TextUtils.isEmpty(mVideoUrl)) {
            //视频不存在
            changeStatus(VideoStatus.End);
            return;
        }

        // Any throwable from setting the path or starting is caught and shown as the end state, so
        // it never reaches the caller.
        try {
            //init player, 播放器初始化出错时显示结束状态
            mIjkVideoView.setVideoPath(mVideoUrl);
            mIjkVideoView.start();
            // Buffering stays until onInfo reports the first rendered frame or the end of
            // buffering.
            changeStatus(VideoStatus.Buffering);
        } catch (Throwable e) {
            changeStatus(VideoStatus.End);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback whenever this view leaves its window, e.g. when its host screen closes.
        stopVideo();
    }

    private enum VideoStatus {
        Idle, //封面 态
        Buffering, //缓冲 态
        Playing, //播放 态
        Pause, //暂停 态
        End,   //结束 态
        ERROR, //播放异常
    }

    private void changeStatus(VideoStatus status) {
        //先隐藏所有状态容器
        mRlPlayContainer.setVisibility(GONE);
        mLlMobileCost.setVisibility(GONE);
        mPbLoading.setVisibility(GONE);
        mTvError.setVisibility(GONE);

        switch (status) {
            case Idle:
                mIvCoverImg.setVisibility(VISIBLE);
                // On mobile data with the player stopped, the cost prompt appears above the cover
                // and play icon.
                if (!XLLibCoreUtils.isWifiConnected(getContext()) && !isPlaying()) {
                    mLlMobileCost.setVisibility(VISIBLE);
                }
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
                break;
            case End:
                mTvError.setText("暂无直播");
                mTvError.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_gray_tv, 0, 0);
                mIjkVideoView.setVisibility(GONE);
                mTvError.setVisibility(VISIBLE);

                break;
            case ERROR:
                mTvError.setText("直播通道异常");
                mTvError.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_gray_live_warning, 0, 0);
                mIjkVideoView.setVisibility(GONE);
                mTvError.setVisibility(VISIBLE);

                break;
            case Pause:
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
                break;
            case Playing:
                mIvCoverImg.setVisibility(GONE);
                mIjkVideoView.setVisibility(VISIBLE);
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
                break;
            case Buffering:
                // The cover stays behind the spinner until the first frame arrives.
                mIvCoverImg.setVisibility(VISIBLE);
                mRlPlayContainer.setVisibility(VISIBLE);
                mPbLoading.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 异常提示
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The status is not changed here and true is returned in every case; the error screen is
        // shown only through onAllHlsError.
        Log.d(TAG, "Live Video onError:" + mVideoUrl);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
        return true;
    }


    /**
     * 所有的hls源均播放失败
     */
    public void onAllHlsError() {
        changeStatus(VideoStatus.ERROR);
    }


    /**
     * 控制播放视图的显示 或 隐藏
     */
    public void changePlayContainerVisible(boolean isVisible) {
        // Affects only the control container, as used by the activity's auto-hide timer.
        mRlPlayContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 去全屏播放
     */
    public void goFull(Activity activity) {
        // Passes the current mute, playing state and title with full screen set and the default
        // request code; an empty URL only shows the creator's toast.
        LiveVideoCreator.from(mVideoUrl)
                .isMute(mIsVolumeMute)
                .isPlaying(isPlaying())
                .isFullScreen(true)
                .title(mVideoTitle)
                .go(activity);
    }

    public void goFull(Fragment fragment) {
        LiveVideoCreator.from(mVideoUrl)
                .isMute(mIsVolumeMute)
                .isPlaying(isPlaying())
                .isFullScreen(true)
                .title(mVideoTitle)
                .go(fragment);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // The end of a live stream is shown as the no-stream end state.
        changeStatus(VideoStatus.End);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Either the first rendered frame or the end of a rebuffer switches to Playing, which
        // hides the cover and shows the pause icon.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            changeStatus(VideoStatus.Playing);
        }
        return false;
    }


    /**
     * Implemented by the host to handle the full-screen icon; LiveVideoPlayActivity closes itself
     * in response.
     */
    public interface IVideoCommandCallback {

        void toggleFullScreen(boolean isFullScreen);
    }

    private IVideoCommandCallback mVideoCommandCallback;

    public void setCommandCallback(IVideoCommandCallback commandCallback) {
        mVideoCommandCallback = commandCallback;
    }

    private void toggleFullScreen(boolean isFullScreen) {
        // With no callback set, the full-screen icon does nothing.
        if (mVideoCommandCallback == null) {
            return;
        }
        mVideoCommandCallback.toggleFullScreen(isFullScreen);
    }
}
