/*
 * A tap-to-toggle audio icon that plays or pauses the shared XLAudioController singleton and
 * reflects the state with a ripple animation and a swapped drawable. A click calls start(), and
 * play() registers this view as the controller's listener. The controller's start, pause and stop
 * callbacks post messages to a static AnimationHandler, which updates the ripple and image on its
 * looper. The same callbacks are forwarded to an optional RecordListener. bindData must supply a
 * non-empty path first; otherwise play() only shows a toast.
 */
package net.fenrezo.android.media.audio.widget;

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

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

/**
 * 音频播放控制的View
 */
public class AudioImageIconViewV2 extends FrameLayout implements XLAudioController.IXLAudioListener {

    /**
     * Message codes read by AnimationHandler.handleMessage; the playback callbacks and stop() post
     * them rather than touching the views directly.
     */
    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;

    private AnimationHandler    mHandler;
    private RippleBackground    mRippleBackground;
    private ImageView           mImageView;
    private Drawable            mImageDrawable;
    private Drawable            mPlayingImageDrawable;
    private RecordListener      mRecordListener;
    private String              mAudioUrl;
    private float               mRate;


    public AudioImageIconViewV2(Context context) {
        this(context, null, 0);
    }

    public AudioImageIconViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioImageIconViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        initView(context);

        // Either drawable may be null; in that case the handler leaves whatever image is currently
        // shown instead of swapping.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        mImageDrawable = array.getDrawable(R.styleable.AudioImageIconView_imageResource);
        mPlayingImageDrawable = array.getDrawable(R.styleable.AudioImageIconView_playingImageResource);
        array.recycle();

        // Without an idle drawable, the image that the inflated layout already set stays in place.
        if (null != mImageDrawable) {
            mImageView.setImageDrawable(mImageDrawable);
        }

        // Created after initView because setRippleRadius and the handler's messages read
        // mRippleBackground and mImageView. The no-argument Handler constructor binds it to the
        // looper of the thread building the view.
        mHandler = new AnimationHandler(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioImageIconViewV2.this.start();
            }
        });

    }

    /**
     * 停止或开始播放
     */
    public void start() {
        // This checks the controller's global playing state, not whether this view's URL is the
        // one playing, so tapping any icon while audio plays pauses it.
        if (XLAudioController.getInstance().isPlaying()) {
            stop();
        } else {
            play();
        }
    }


    /**
     * 开始播放
     */
    public void play() {
        if (TextUtils.isEmpty(mAudioUrl)) {

            ToastUtil.shortShow(getContext(), "无效音频文件");
            return;
        }

        // While the controller is still preparing a source, taps are refused with a toast instead
        // of starting another URL.
        if (XLAudioController.getInstance().isPreparing()) {
            ToastUtil.shortShow(getContext(), "正在缓冲中...");
            return;
        }

        // The listener must be set before play so that onMediaStart reaches this view and starts
        // its animation.
        XLAudioController.getInstance().setListener(this);

        XLAudioController.getInstance().seekTo(0);
        XLAudioController.getInstance().play(mAudioUrl);

        // The MediaRecordUtil recorder is stopped after playback has been requested.
        MediaRecordUtil.getInstance().stop();
    }


    /**
     * 停止播放
     */
    public void stop() {

        XLAudioController.getInstance().pause();
        // The stop message is sent here as well as from onMediaPause and onMediaStop, so the icon
        // resets whichever path is taken.
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
    }

    /**
     * 初始化播放View
     *
     * @param context
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ripple_image_view, this, true);
        mRippleBackground = (RippleBackground) rootView.findViewById(R.id.ripple_background);
        mImageView = (ImageView) rootView.findViewById(R.id.ripple_image);
    }

    /**
     * 设置播放View布局，目前只支持左上
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        // The cast assumes the image's parent in ripple_image_view is a RelativeLayout, or a
        // ClassCastException follows. The gravity argument is not read; the image is always
        // aligned left and top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageView.setLayoutParams(params);
    }

    /**
     * 设置波纹动画的半径
     *
     * @param rippleRadius
     */
    public void setRippleRadius(int rippleRadius) {
        mHandler.setRippleRadius(rippleRadius);
    }

    /**
     * 设置要播放的音频的路径
     *
     * @param aundioPath
     */
    public void bindData(String aundioPath) {

        // A null or empty path keeps the previously bound URL, so rebinding with empty data still
        // plays the old audio.
        if (!TextUtils.isEmpty(aundioPath)) {
            mAudioUrl = aundioPath;
        }

    }

    /**
     * 设置播放的监听(各页面实现各自的监听处理)
     *
     * @param l
     */
    public void setRecordListener(RecordListener l) {
        mRecordListener = l;
    }


    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
        // Posted rather than run inline, so the ripple starts and the playing drawable is shown on
        // the handler's thread.
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (null != mRecordListener) {
            mRecordListener.onStarted(this);
        }
    }

    @Override
    public void onMediaPause() {

        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (null != mRecordListener) {
            mRecordListener.onStopped(this);
        }
    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int totalDuration) {

    }

    @Override
    public void onMediaStop() {
        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
        if (null != mRecordListener) {
            mRecordListener.onStopped(this);
        }
    }

    /**
     * Static, holding the view only through a WeakReference, so queued messages do not keep a
     * detached view in memory.
     */
    public static class AnimationHandler extends Handler {

        WeakReference<AudioImageIconViewV2> mAudioImageIconView;

        public AnimationHandler(AudioImageIconViewV2 audioImageIconView) {
            mAudioImageIconView = new WeakReference<AudioImageIconViewV2>(audioImageIconView);
        }

        public void setRippleRadius(int rippleRadius) {
            // Radius changes are silently dropped once the view has been collected.
            if (null == mAudioImageIconView || null == mAudioImageIconView.get()) {
                return;
            }

            AudioImageIconViewV2 controller = mAudioImageIconView.get();
            controller.mRippleBackground.setRippleRadius(rippleRadius);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected view yields null here, and any late stop or start message is ignored.
            AudioImageIconViewV2 controller = mAudioImageIconView.get();
            if (null == controller) {
                return;
            }

            switch (msg.what) {
                case CODE_STOP_ANIMATION:
                    if (null != controller.mRippleBackground) {
                        controller.mRippleBackground.stopRippleAnimation();
                    }

                    if (null != controller.mImageDrawable) {
                        controller.mImageView.setImageDrawable(controller.mImageDrawable);
                    }
                    break;
                case CODE_START_ANIMATION:
                    if (null != controller.mRippleBackground) {
                        controller.mRippleBackground.startRippleAnimation();
                    }
                    if (null != controller.mPlayingImageDrawable) {
                        controller.mImageView.setImageDrawable(controller.mPlayingImageDrawable);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
