/*
 * Shows an icon with a ripple background that plays one bound audio clip through the shared
 * XLSlowVoicePlayer when tapped, and animates while the clip plays. A click runs play(), which
 * either stops the current playback or starts a new one, and also stops any running recording
 * through MediaRecordUtil. The player then reports back through the two listener callbacks. Those
 * callbacks update the mIsPlaying and mIsBuffing flags, notify the optional RecordListener and
 * post start or stop messages to AnimationHandler, which swaps the drawable and starts or stops
 * the ripple. bindData must supply a non-empty URL before play() does anything beyond showing a
 * toast.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.MediaRecordUtil;
import net.fenrezo.android.common.media.XLSlowVoicePlayer;

public class AudioImageIconView extends FrameLayout implements XLSlowVoicePlayer.XLMp3PlayerListener {


    /**
     * Message codes read by AnimationHandler.handleMessage to choose between the stop and start
     * branches of the ripple and icon swap.
     */
    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;
    /**
     * 播放图标
     */
    private Drawable mPlayingImageDrawable;
    /**
     * 正常展示图标
     */
    private Drawable mImageDrawable;
    private RippleBackground mRippleBackground;
    private ImageView mImageView;
    private String mAudioUrl;
    /**
     * mIsPlaying is true only between onXLMp3PlayerStarted and a stop, and it decides whether a
     * click stops or starts playback; mIsBuffing is raised when playMp3 is requested and cleared
     * by either player callback.
     */
    private boolean mIsPlaying;
    private boolean mIsBuffing;
    private AnimationHandler mHandler;
    private RecordListener mRecordListener;
    /**
     * Playback rate passed to playMp3; bindData(String) sets it to 1.
     */
    private float mRate;

    public AudioImageIconView(Context context) {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Both drawables are optional; the handler skips a null drawable, so a missing
        // playingImageResource leaves the current icon in place while playing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        mImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_imageResource);
        mPlayingImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_playingImageResource);

        typedArray.recycle();
        if (mImageDrawable != null) {
            mImageView.setImageDrawable(mImageDrawable);
        }
        // The no-argument Handler binds to the constructing thread's looper, so player callbacks
        // that post messages get their view changes run on that thread.
        mHandler = new AnimationHandler(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                play();
            }
        });
    }

    /**
     * Checks run in order: a missing URL shows a toast; a pending buffer shows a toast and ignores
     * the click; a playing clip is stopped. Only otherwise is a new playMp3 request made, with
     * mIsBuffing raised so repeated clicks are rejected until the player reports a start or a
     * stop.
     */
    public void play() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.shortShow(getContext(), "无效音频文件");
            return;
        }
        if (mIsBuffing) {
            ToastUtil.shortShow(getContext(), "正在缓冲中...");
            return;
        }

        //点击停止播放
        if (stop()) {
            // stop() returns true only when it actually stopped playback, so the click ends here
            // instead of restarting the same clip.
            return;
        }
        mIsBuffing = true;
        XLSlowVoicePlayer.getInstance().playMp3(getContext(), mAudioUrl, mRate, AudioImageIconView.this);
        //点击开始播放录音，正在录音的停止
        MediaRecordUtil.getInstance().stop();
    }

    /**
     * Acts only when this view believes it is playing, and returns false otherwise so callers can
     * tell whether anything was stopped; mIsBuffing is not touched here.
     */
    public boolean stop() {
        if (mIsPlaying) {
            XLSlowVoicePlayer.getInstance().stop();
            mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
            mIsPlaying = false;
            return true;
        }
        return false;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ripple_image_view, this, true);
        mRippleBackground = (RippleBackground) view.findViewById(R.id.ripple_background);
        mImageView = (ImageView) view.findViewById(R.id.ripple_image);
    }

    public void setGravity(int gravity) {

        // The cast requires the inflated ripple_image to sit directly in a RelativeLayout; any
        // other parent's params throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Centring is cleared first, then each rule is set to TRUE for the matching gravity
        // component and to 0, which removes it, for the rest. For LEFT|BOTTOM only
        // ALIGN_PARENT_LEFT and ALIGN_PARENT_BOTTOM remain.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, horizontal == Gravity.LEFT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, horizontal == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, horizontal == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, vertical == Gravity.TOP ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, vertical == Gravity.BOTTOM ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, vertical == Gravity.CENTER_VERTICAL ? RelativeLayout.TRUE : 0);
        mImageView.setLayoutParams(params);
    }

    public void setRippleRadius(int rippleRadius) {
        // Routed through the handler, which applies the radius only while its weak reference still
        // holds this view.
        mHandler.setRippleRadius(rippleRadius);
    }

    public void bindData(String audioUrl) {
        bindData(audioUrl, 1f);
    }

    public void bindData(String audioUrl, float rate) {
        // An empty URL is ignored, keeping the previously bound URL and rate.
        if (!TextUtils.isEmpty(audioUrl)) {
            mAudioUrl = audioUrl;
            mRate = rate;
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    @Override
    public void onXLMp3PlayerStopped() {
        // Clearing both flags lets the next click start playback again; the stop message restores
        // the idle icon and halts the ripple.
        mIsPlaying = false;
        mIsBuffing = false;
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (mRecordListener != null) {
            mRecordListener.onStopped(this);
        }
    }

    @Override
    public void onXLMp3PlayerStarted() {
        // Buffering ends and playing begins; the start message launches the ripple and swaps in
        // the playing icon.
        mIsBuffing = false;
        mIsPlaying = true;
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (mRecordListener != null) {
            mRecordListener.onStarted(this);
        }
    }


    /**
     * Holds the view only weakly so that queued messages do not keep it reachable; each message
     * first checks that the view still exists and is dropped otherwise.
     */
    public static class AnimationHandler extends Handler {
        WeakReference<AudioImageIconView> mAudioImageIconView;

        public AnimationHandler(AudioImageIconView audioImageIconView) {
            mAudioImageIconView = new WeakReference<>(audioImageIconView);
        }

        public void setRippleRadius(int radiusSize) {
            if (mAudioImageIconView != null && mAudioImageIconView.get() != null) {
                mAudioImageIconView.get().mRippleBackground.setRippleRadius(radiusSize);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final AudioImageIconView imageIconView = mAudioImageIconView.get();
            if (imageIconView == null) {
                return;
            }
            switch (msg.what) {
                case CODE_START_ANIMATION:
                    if (imageIconView.mRippleBackground != null) {
                        imageIconView.mRippleBackground.startRippleAnimation();
                    }
                    if (imageIconView.mPlayingImageDrawable != null) {
                        imageIconView.mImageView.setImageDrawable(imageIconView.mPlayingImageDrawable);
                    }
                    break;
                case CODE_STOP_ANIMATION:
                    if (imageIconView.mRippleBackground != null) {
                        imageIconView.mRippleBackground.stopRippleAnimation();
                    }
                    if (imageIconView.mImageDrawable != null) {
                        imageIconView.mImageView.setImageDrawable(imageIconView.mImageDrawable);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
