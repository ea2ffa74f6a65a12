/*
 * Inflates a layout holding an IjkVideoView, a fading overlay view and two text buttons, and loops
 * one video for review. show makes the layout visible and calls bindData, which fades the overlay
 * from opaque to clear over 500 ms and starts playback of the given path. The completion listener
 * starts playback again and replays the fade each time the clip ends, so the clip loops until hide
 * pauses it. pause and resume pass straight to the player, and release detaches the listener
 * before stopping playback.
 */
package net.fenrezo.android.media.video.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.player.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a recorded video over and over so the user can keep it ("使用视频") or record again
 * ("重拍"); the two buttons report to the hosting screen when it is a View.OnClickListener.
 */
public class VideoConfirmLayout extends FrameLayout {

    private final View mAlphaView;
    private final IjkVideoView mVideoView;
    private final AlphaAnimation mAlphaAnimation;

    public VideoConfirmLayout(Context context) {
        this(context, null);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_confirm, this, true);
        // The buttons only get a listener when the hosting Context implements
        // View.OnClickListener; otherwise tapping them does nothing here.
        if (context instanceof View.OnClickListener) {
            View.OnClickListener clickListener = (View.OnClickListener) context;
            view.findViewById(R.id.tv_video_leftText).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_video_rightText).setOnClickListener(clickListener);
        }
        mVideoView = (IjkVideoView) view.findViewById(R.id.vv_video_player);
        mAlphaView = view.findViewById(R.id.view_video_alpha);
        mAlphaAnimation = new AlphaAnimation(1f, 0f);
        // setFillAfter keeps the overlay at alpha 0 after the fade ends, instead of jumping back
        // to fully opaque.
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setDuration(500);
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mAlphaView.startAnimation(mAlphaAnimation);
                mVideoView.start();
            }
        });
    }

    public void pause() {
        mVideoView.pause();
    }

    public void resume() {
        mVideoView.resume();
    }

    public void release() {
        // The listener is cleared first so a later completion cannot call start again on a player
        // that is being stopped.
        mVideoView.setOnCompletionListener(null);
        mVideoView.stopPlayback();
    }

    public void bindData(String path) {
        mAlphaView.startAnimation(mAlphaAnimation);
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    public void hide() {
        mVideoView.pause();
        setVisibility(GONE);
    }

    public void show(String filePath) {
        setVisibility(VISIBLE);
        bindData(filePath);
    }
}
