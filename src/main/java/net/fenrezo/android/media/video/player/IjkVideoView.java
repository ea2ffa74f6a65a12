/*
 * Each setVideoPath releases the previous player and builds a new AndroidMediaPlayer that prepares
 * asynchronously, wrapping its callbacks to keep two flags before passing them on. mPrepared gates
 * start, pause, seek, position and duration, and mStartWhenPrepared keeps a start request made
 * while the player is still preparing. The SurfaceView's callbacks and openVideo each attach the
 * display, so the surface and the player may appear in either order.
 */
package net.fenrezo.android.media.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a video file or stream on a surface through the player stand-in (IMediaPlayer). start
 * may come before the player has prepared; playback then begins once it has. A live video is not
 * looped or sought.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private IMediaPlayer mMediaPlayer;
    private String mPath;
    private boolean mPrepared;
    /**
     * Set by start; cleared by pause, stopPlayback, completion and error; read once the player is
     * prepared.
     */
    private boolean mStartWhenPrepared;
    private boolean mLiveVideo;
    /**
     * Kept so a player built after the surface exists can be given it; null once the surface is
     * destroyed.
     */
    private SurfaceHolder mSurfaceHolder;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setLiveVideo(boolean liveVideo) {
        mLiveVideo = liveVideo;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        // Releasing first leaves at most one player; with a null path no new one is made.
        release();
        if (mPath == null) {
            return;
        }
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before the outer listener runs so its calls, such as GiraffePlayer's seekTo,
                // pass the mPrepared check.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mOnInfoListener != null) {
                    // Rendering start is reported at prepare time, not at the first drawn frame.
                    mOnInfoListener.onInfo(mp, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                // Starting after the outer listener lets a seek made there take effect before
                // playback.
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mStartWhenPrepared = false;
                // With no outer listener the error is reported as unhandled.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
        }
    }

    public void start() {
        // Before prepare this only records the request; the prepared callback then starts the
        // player.
        mStartWhenPrepared = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (mMediaPlayer == null) {
            // A player exists unless stopPlayback released it; reopening then plays mPath from the
            // beginning.
            openVideo();
        }
        start();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null && mPrepared && !mLiveVideo) {
            mMediaPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // 0 when there is no prepared player; getDuration gives -1 in that case or for a live
        // video.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null && mPrepared && !mLiveVideo ? mMediaPlayer.getDuration() : -1;
    }

    public void muteVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * Sets full volume, not the level before muteVolume.
     */
    public void restoreVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1f, 1f);
        }
    }

    public void stopPlayback() {
        mStartWhenPrepared = false;
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            // reset runs before release; mPrepared is cleared even when there is no player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Detaching keeps the player from drawing to a surface that no longer exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
