/*
 * A play/pause icon that toggles playback of one URL through the shared XLAudioController and
 * shows the controller's callbacks on screen. While the controller prepares, a progress bar
 * replaces the icon. On prepared or start the play drawable appears, and on pause or stop the
 * pause drawable. mIsPlaying mirrors those callbacks and gates pause and resume, while bindData
 * sets both the URL and whether the whole view is visible.
 */
package net.fenrezo.android.media.audio.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.media.R;

public class AudioPlayIconView extends FrameLayout implements IAudioControllerListener {
    /**
     * Set only by bindData; when false, the view is hidden and pause, resume and release return
     * without acting.
     */
    private boolean mIsUrlValidate;//url是否有效
    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;
    /**
     * The play drawable is the one shown while audio is playing; the pause drawable serves as the
     * idle image.
     */
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    private String mAudioUrl;
    private boolean mIsPlaying;
    private String mId;

    private IListener mListener;

    public AudioPlayIconView(Context context) {
        this(context, null);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.audio_play_icon_view, this, true);
        mPlayImageView = (ImageView) view.findViewById(R.id.audioPlay_icon);
        mProgressBar = (ProgressBar) view.findViewById(R.id.audioPlay_progressBar);

        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        mPlayDrawable = array.getDrawable(R.styleable.AudioPlayIconView_playIconDrawable);
        mPauseDrawable = array.getDrawable(R.styleable.AudioPlayIconView_pauseIconDrawable);
        array.recycle();

        setImageDrawable(mPlayDrawable, mPauseDrawable);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the controller's overload without a rate; the resulting state comes back
                // through the listener methods below.
                XLAudioController.getInstance().playOrStop(mAudioUrl, AudioPlayIconView.this);
            }
        });
    }

    public void bindData(String url) {
        // For example, bindData("") hides the view but keeps any earlier URL, while a later
        // non-empty URL makes it visible again and replaces the old one.
        mIsUrlValidate = !TextUtils.isEmpty(url);
        if (!mIsUrlValidate) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mAudioUrl = url;
        }
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setAudioId(String audioId) {
        mId = audioId;
    }

    public void refreshState(boolean isPlaying) {
        // Returns early when the state is unchanged, so repeated calls with the same value leave
        // the drawable alone.
        if (mIsPlaying == isPlaying) {
            return;
        }
        mIsPlaying = isPlaying;
        mPlayImageView.setImageDrawable(mIsPlaying ? mPlayDrawable : mPauseDrawable);
    }

    public void bindData(String url, Drawable playDrawable, Drawable pauseDrawable) {
        setImageDrawable(playDrawable, pauseDrawable);
        bindData(url);
    }

    /**
     * Resets to the idle look, with the progress bar hidden and the pause drawable shown, whatever
     * the current playback state.
     */
    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable) {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        mProgressBar.setVisibility(View.GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
    }

    public void pause() {
        // Pauses only when a URL is bound and the last callback reported playback.
        if (!mIsUrlValidate || !mIsPlaying) {
            return;
        }
        XLAudioController.getInstance().pause();
    }

    public void resume() {
        if (!mIsUrlValidate || !mIsPlaying) {
            return;
        }
        XLAudioController.getInstance().play(mAudioUrl, this);
    }

    public void release() {
        if (!mIsUrlValidate) {
            return;
        }
        // The call names no URL; it is made on the shared controller instance.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onMediaPreparing() {
        // While preparing, the icon is hidden and the progress bar takes its place;
        // onMediaPrepared reverses this.
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaPrepared() {
        mPlayImageView.setVisibility(VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaStart() {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaPause() {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaStop() {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        // Also makes the icon visible again, covering a stop that arrives while preparing had
        // hidden it.
        mPlayImageView.setVisibility(VISIBLE);
        if (!mIsPlaying) {
            return;
        }
        mIsPlaying = false;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    public void onMediaTimeUpdate(int current, int max) {

    }

    public interface IListener {
        void onClick(String id, boolean isStart);
    }

}
