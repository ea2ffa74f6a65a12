/*
 * A tap-to-toggle audio icon: a click plays the bound URL through the shared XLAudioController
 * singleton, and a second click stops it, while a ripple animation and an alternate drawable mark
 * playback. The controller reports back through the IAudioControllerListener methods. Those update
 * mIsPlaying, notify the optional MediaPlayCallback and post messages to AnimationHandler, which
 * starts or stops the ripple and swaps between the idle and playing drawables. bindData must
 * supply a non-empty URL before play or playOrStop; otherwise they only show a toast and return.
 */
package net.fenrezo.android.media.audio.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

/**
 * Description：点一下播放，再点一下停止
 */
public class AudioImageIconView extends FrameLayout implements IAudioControllerListener {
    public RippleBackground mRippleBackground;

    public ImageView mImageView;

    /**
     * Bound to the looper of the thread that builds the view. Every ripple and drawable change
     * goes through its messages rather than being made directly inside the controller callbacks.
     */
    private AnimationHandler mHandler;

    private MediaPlayCallback mMediaPlayCallback;

    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;

    /**
     * Idle image, read from the imageResource attribute and restored on each stop message; when
     * null, the image view keeps whatever it last showed.
     */
    public Drawable mImageDrawable;
    /**
     * Shown only while playing; when null, the start message leaves the current image in place.
     */
    private Drawable mPlayingImageDrawable;

    private String mAudioUrl;
    /**
     * Playback rate handed to the controller; it stays 1f unless bindData supplies another value.
     */
    private float mRate = 1f;

    /**
     * Set by play() and onMediaStart, and cleared by stop() and the pause/stop callbacks. stop()
     * reads it to decide whether there is anything to stop.
     */
    private boolean mIsPlaying;

    public AudioImageIconView(Context context) {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the attribute handling below sets a drawable on
        // mImageView, which initView assigns.
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        mImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_imageResource);
        mPlayingImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_playingImageResource);
        typedArray.recycle();

        if (mImageDrawable != null) {
            mImageView.setImageDrawable(mImageDrawable);
        }

        mHandler = new AnimationHandler(this);

        // ViewUtil.singleClick wraps the listener, and each click it passes on toggles playback.
        ViewUtil.singleClick(AudioImageIconView.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStop();
            }
        });

    }

    public void playOrStop() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.xToast("无效音频文件");
            return;
        }

        // The controller decides whether this call starts or stops playback and reports the
        // outcome through this view's listener methods. Afterwards, the shared MediaRecordUtil
        // instance is told to stop.
        XLAudioController.getInstance().playOrStop(mAudioUrl, mRate, this);
        MediaRecordUtil.getInstance().stop();
    }

    public void play() {
        if (TextUtils.isEmpty(mAudioUrl)) {
            ToastUtil.xToast("无效音频文件");
            return;
        }

        // Marked as playing before the controller confirms anything; onMediaStart later sets it
        // again and starts the animation.
        mIsPlaying = true;
        // Rewinds the shared controller to position 0 before asking it to play this URL at mRate.
        XLAudioController.getInstance().seekTo(0);
        XLAudioController.getInstance().play(mAudioUrl, mRate, this);
        MediaRecordUtil.getInstance().stop();
    }

    public boolean stop() {
        // When this view does not consider itself playing, the method does nothing and returns
        // false. Otherwise it stops and releases the shared controller, posts the stop-animation
        // message and returns true.
        if (mIsPlaying) {
            XLAudioController.getInstance().stopAndRelease();
            mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
            mIsPlaying = false;
            return true;
        }
        return false;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ripple_image_view, this, true);

        mRippleBackground = (RippleBackground) view.findViewById(R.id.ripple_background);
        mImageView = (ImageView) view.findViewById(R.id.ripple_image);
    }

    public void leftTopImage() {
        // The cast requires the image's parent in ripple_image_view to be a RelativeLayout; any
        // other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageView.setLayoutParams(layoutParams);
    }

    public void setRippleRadius(int radius) {
        mHandler.setRippleRadius(radius);
    }

    public void bindData(String audioUrl) {
        bindData(audioUrl, 1f);
    }

    /**
     * An empty or null URL is ignored, so the previously bound URL and rate stay in place.
     */
    public void bindData(String audioUrl, float rate) {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        mAudioUrl = audioUrl;
        mRate = rate;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setMediaPlayCallback(MediaPlayCallback mediaPlayCallback) {
        mMediaPlayCallback = mediaPlayCallback;
    }

    @Override
    public void onMediaStart() {
        mIsPlaying = true;
        // Views are changed through the handler rather than here; the callback then receives this
        // view as the source of the start.
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (mMediaPlayCallback != null) {
            mMediaPlayCallback.onStarted(this);
        }
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (mMediaPlayCallback != null) {
            mMediaPlayCallback.onStopped(this);
        }
    }

    @Override
    public void onMediaStop() {
        // A stop is handled exactly like a pause: the playing flag is cleared, the ripple stops,
        // the idle drawable returns and onStopped is reported.
        onMediaPause();
    }

    @Override
    public void onMediaPreparing() {
    }

    @Override
    public void onMediaPrepared() {
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // Lifecycle owner resolved from this view's context, returned whenever the controller asks
        // for it.
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onMediaTimeUpdate(int current, int max) {

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive.
     * Once the view is collected, messages and radius changes are silently dropped.
     */
    public static class AnimationHandler extends Handler {
        WeakReference<AudioImageIconView> mAudioImageIconView;

        public AnimationHandler(AudioImageIconView audioImageIconView) {
            mAudioImageIconView = new WeakReference<>(audioImageIconView);
        }

        public void setRippleRadius(int radius) {
            if (mAudioImageIconView != null && mAudioImageIconView.get() != null) {
                mAudioImageIconView.get().mRippleBackground.setRippleRadius(radius);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            AudioImageIconView audioImageIconView = mAudioImageIconView.get();

            // A null here means the view has already been garbage-collected.
            if (audioImageIconView == null) {
                return;
            }
            switch (msg.what) {
                case CODE_STOP_ANIMATION:
                    if (audioImageIconView.mRippleBackground != null) {
                        audioImageIconView.mRippleBackground.stopRippleAnimation();
                    }
                    if (audioImageIconView.mImageDrawable != null) {
                        audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mImageDrawable);
                    }
                    break;

                case CODE_START_ANIMATION:
                    if (audioImageIconView.mRippleBackground != null) {
                        audioImageIconView.mRippleBackground.startRippleAnimation();
                    }
                    if (audioImageIconView.mPlayingImageDrawable != null) {
                        audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mPlayingImageDrawable);
                    }
                    break;
            }
        }
    }

}
