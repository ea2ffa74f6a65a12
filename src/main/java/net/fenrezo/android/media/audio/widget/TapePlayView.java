/*
 * Keeps whether it is playing in the selected flag of the play icon: onMediaPreparing and
 * onMediaStart set it, and onMediaStop and onMediaPause clear it. A tap hands the bound path and
 * this view to XLAudioController.getInstance().playOrStop, which then reports progress through
 * these callbacks. bindData, stopPlay and detaching from the window each stop this view's playback
 * while the flag is set.
 */
package net.fenrezo.android.media.audio.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.media.R;

/**
 * A recorded tape: play/stop button, progress and length. Tapping it plays the audio at the
 * bound path or URL through the app's single audio player, tapping again stops it. The length is
 * given in milliseconds; a negative one is unknown and is read from the player once it has
 * prepared, and so is any length when bindData is not told it is fixed.
 */
public class TapePlayView extends LinearLayout implements IAudioControllerListener, View.OnClickListener {

    private final ImageView mIvPlay;
    private final ProgressBar mProgressBar;
    private final TextView mTvDuration;

    private String mPath;
    private long mDuration;
    private boolean mFixedDuration;

    public TapePlayView(Context context) {
        this(context, null);
    }

    public TapePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.media_bg_tape);
        // 8 dp in pixels: at density 2.0 this is 16 px, so the play icon is 48 px square.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mIvPlay = new ImageView(context);
        mIvPlay.setImageResource(R.drawable.media_ic_tape_play);
        addView(mIvPlay, new LayoutParams(padding * 3, padding * 3));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width 0 with weight 1 gives the bar all the width the icon and the duration text leave.
        LayoutParams progressParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        progressParams.leftMargin = padding;
        progressParams.rightMargin = padding;
        addView(mProgressBar, progressParams);

        mTvDuration = new TextView(context);
        addView(mTvDuration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    public void bindData(long duration, String path) {
        bindData(duration, path, false);
    }

    /**
     * @param fixedDuration true when duration is the known length, which the player then keeps
     */
    public void bindData(long duration, String path, boolean fixedDuration) {
        // Ends this view's current playback through the controller before the path and duration
        // change.
        if (isPlaying()) {
            stopPlay();
        }
        mPath = path;
        mDuration = duration;
        // A negative duration is never fixed, so bindData(-1, path, true) still takes the length
        // from the player.
        mFixedDuration = fixedDuration && duration >= 0;
        mProgressBar.setProgress(0);
        showDuration();
    }

    private void showDuration() {
        if (mDuration < 0) {
            mTvDuration.setText("--:--");
            return;
        }
        // Rounds to the nearest second, and minutes are not capped: 61 500 ms gives 62 s, shown as
        // "01:02", and 3 700 000 ms gives "61:40".
        long seconds = Math.round(mDuration / 1000.0);
        mTvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public boolean isPlaying() {
        return mIvPlay.isSelected();
    }

    public void stopPlay() {
        if (isPlaying()) {
            XLAudioController.getInstance().stopAndRelease();
        }
    }

    @Override
    public void onClick(View v) {
        XLAudioController.getInstance().playOrStop(mPath, this);
    }

    @Override
    public void onMediaPreparing() {
        // Set already while preparing, so isPlaying and stopPlay act before playback has started.
        mIvPlay.setSelected(true);
    }

    @Override
    public void onMediaPrepared() {
        long duration = XLAudioController.getInstance().getAudioDuration();
        // A length of 0 or less from the player is ignored, and the shown length stays as it was.
        if (!mFixedDuration && duration > 0) {
            mDuration = duration;
            showDuration();
        }
    }

    @Override
    public void onMediaStart() {
        mIvPlay.setSelected(true);
        mIvPlay.setImageResource(R.drawable.media_ic_tape_stop);
    }

    @Override
    public void onMediaPause() {
        // A pause is shown as a stop: the icon returns to play and the progress to 0.
        onMediaStop();
    }

    @Override
    public void onMediaStop() {
        mIvPlay.setSelected(false);
        mIvPlay.setImageResource(R.drawable.media_ic_tape_play);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int totalTime) {
        // The maximum is set on every update, so the bar follows whatever total the player
        // reports.
        mProgressBar.setMax(totalTime);
        mProgressBar.setProgress(currentTime);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return ContextUtil.getLifeCircleOwner(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before the view leaves the window, so the controller no longer reports to a
        // detached view.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
