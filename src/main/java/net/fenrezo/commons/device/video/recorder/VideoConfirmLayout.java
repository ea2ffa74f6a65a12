/*
 * A confirmation view that loops a recorded video under a fading overlay and offers two text
 * buttons. The constructor inflates the layout, fills the button labels from XML attributes, and
 * routes their clicks to the hosting context when it is a View.OnClickListener. show makes the
 * view visible and passes the path to bindData, which restarts the fade and playback; each
 * completion replays the fade and restarts playback, so the video loops until release clears that
 * listener.
 */
package net.fenrezo.commons.device.video.recorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.android.media.video.player.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoConfirmLayout extends FrameLayout {
    private View mAlphaView;
    private IjkVideoView mVideoView;
    private AlphaAnimation mAlphaAnimation;

    public VideoConfirmLayout(Context context) {
        this(context, null);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.Grey_700));
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_confirm, this, true);

        TextView leftText = (TextView) view.findViewById(R.id.tv_video_leftText);
        TextView rightText = (TextView) view.findViewById(R.id.tv_video_rightText);
        // attrs is null when the view is built from code through the one-argument constructor, so
        // the labels keep the layout's text.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoConfirmLayout);
            String leftStr = typedArray.getString(R.styleable.VideoConfirmLayout_xlLeftText);
            // Empty or missing attribute values leave the inflated text as it is rather than
            // clearing it.
            if (!TextUtils.isEmpty(leftStr)) {
                leftText.setText(leftStr);
            }
            String rightStr = typedArray.getString(R.styleable.VideoConfirmLayout_xlRightText);
            if (!TextUtils.isEmpty(rightStr)) {
                rightText.setText(rightStr);
            }
            typedArray.recycle();
        }
        // If the context is not a click listener, neither button gets a click handler here.
        if (context instanceof View.OnClickListener) {
            View.OnClickListener clickListener = (View.OnClickListener) context;
            leftText.setOnClickListener(clickListener);
            rightText.setOnClickListener(clickListener);
        }

        mVideoView = (IjkVideoView) view.findViewById(R.id.vv_video_player);

        // One shared fade from opaque to transparent over 500 ms; setFillAfter keeps the overlay
        // transparent after it ends.
        mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setDuration(500);
        mAlphaView = view.findViewById(R.id.view_video_alpha);

        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mAlphaView.startAnimation(mAlphaAnimation);
                // Restarting from the completion callback is what makes playback loop.
                mVideoView.start();
            }
        });
    }

    public void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public void resume() {
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
        }
    }


    public void release() {
        // The completion listener is cleared first so it cannot restart playback while or after
        // playback stops.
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
