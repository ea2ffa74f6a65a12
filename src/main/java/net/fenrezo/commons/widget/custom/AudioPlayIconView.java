/*
 * Shows a play/pause icon for one audio URL, drives the shared XLAudioController singleton and
 * mirrors its state. A click stops and releases whatever the controller is playing or preparing,
 * registers this view as the controller's listener, and then either releases again or plays this
 * view's URL, depending on mIsPlaying. The controller's callbacks switch between a progress bar
 * during preparation and the icon afterwards, and they keep mIsPlaying in step. pause, resume and
 * release forward to the same controller, and refreshState lets list adapters push the playing
 * state into recycled rows.
 */
package net.fenrezo.commons.widget.custom;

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

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.media.XLAudioController;

public class AudioPlayIconView extends FrameLayout implements XLAudioController.IXLAudioListener {

    /**
     * mIsPlaying follows onMediaStart, onMediaPause and onMediaStop. mPausedByHost records a pause
     * requested through pause(), so that resume() can restart after onMediaPause has cleared
     * mIsPlaying.
     */
    private boolean mIsPlaying;
    private boolean mIsUrlValidate;
    private boolean mPausedByHost;
    private ProgressBar mProgressBar;
    private ImageView mPlayImageView;
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;
    private IListener mListener;
    private String mAudioUrl;
    private String mId;

    public AudioPlayIconView(Context context) {
        this(context, null);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_play_icon_view, this, true);
        mPlayImageView = (ImageView) view.findViewById(R.id.audioPlay_icon);
        mProgressBar = (ProgressBar) view.findViewById(R.id.audioPlay_progressBar);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        mPlayDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_playIconDrawable);
        mPauseDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_pauseIconDrawable);
        typedArray.recycle();
        // Starts in the idle state, with the progress bar hidden and the pause drawable shown.
        setImageDrawable(mPlayDrawable, mPauseDrawable);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (TextUtils.isEmpty(mAudioUrl)) {
                    ToastUtil.shortShow(context, "无效录音文件");
                    return;
                }
                // Resets the shared controller whenever it is busy, whichever view started it, so
                // a new clip never overlaps an old one.
                if (XLAudioController.getInstance().isPlaying() || XLAudioController.getInstance().isPreparing()) {
                    XLAudioController.getInstance().stop();
                    XLAudioController.getInstance().release();
                }
                XLAudioController.getInstance().setListener(AudioPlayIconView.this);
                // When this view is marked as playing, the click acts as a stop; otherwise it
                // plays its own URL on the controller that was just reset.
                if (mIsPlaying) {
                    XLAudioController.getInstance().release();
                } else {
                    XLAudioController.getInstance().play(mAudioUrl);
                }
            }
        });
    }

    public void bindData(String audioUrl) {
        // An empty URL hides the whole view and keeps the previous mAudioUrl; pause, resume and
        // release then do nothing.
        mIsUrlValidate = !TextUtils.isEmpty(audioUrl);
        if (!mIsUrlValidate) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mAudioUrl = audioUrl;
        }
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setAudioId(String audioId) {
        mId = audioId;
    }

    /**
     * [外部调用]借助ListView或者RecyclerView时，滚动会复用item,同步播放的状态
     */
    public void refreshState(boolean isPlaying) {
        // Calls that repeat the current state return early. The mapping matches the callbacks:
        // mPlayDrawable is shown while playing and mPauseDrawable while idle.
        if (mIsPlaying == isPlaying) {
            return;
        }
        mIsPlaying = isPlaying;
        mPlayImageView.setImageDrawable(isPlaying ? mPlayDrawable : mPauseDrawable);
    }

    public void bindData(String audioUrl, Drawable playDrawable, Drawable pauseDrawable) {
        setImageDrawable(playDrawable, pauseDrawable);
        bindData(audioUrl);

    }

    /**
     * Always drops back to the idle look, with the bar hidden and mPauseDrawable shown, whatever
     * mIsPlaying says; null drawables leave the icon empty.
     */
    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable) {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        mProgressBar.setVisibility(View.GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
    }

    public void pause() {
        if (mIsUrlValidate&&mIsPlaying) {
            mPausedByHost = true;
            XLAudioController.getInstance().pause();
        }
    }

    public void resume() {
        // onMediaPause clears mIsPlaying, so after pause() only mPausedByHost lets this call
        // restart playback through the no-argument play.
        if (mIsUrlValidate&&(mIsPlaying||mPausedByHost)) {
            mPausedByHost = false;
            XLAudioController.getInstance().play();
        }
    }

    public void release() {
        if (mIsUrlValidate) {
            // Releases the shared singleton, which also stops audio that another view started on
            // it.
            XLAudioController.getInstance().release();

        }
    }

    public interface IListener {
        void onClick(String id, boolean isPlaying);
    }

    @Override
    public void onMediaPreparing() {
        // While preparing, the icon is hidden behind the progress bar; the prepared, start, pause
        // and stop callbacks each hide the bar again.
        mPlayImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaPrepared() {
        mPlayImageView.setVisibility(View.VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaStart() {
        mProgressBar.setVisibility(View.GONE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaPause() {
        mProgressBar.setVisibility(View.GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaTimeUpdate(final int current, final int total) {

    }

    @Override
    public void onMediaStop() {
        mProgressBar.setVisibility(View.GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        // Restores the icon in case the stop arrives during preparation, when onMediaPreparing had
        // hidden it.
        mPlayImageView.setVisibility(View.VISIBLE);
        if (mIsPlaying) {
            mIsPlaying = false;
        }
    }
}
