/*
 * The constructor looks up its views in the activity and sets every click and player listener, so
 * the activity's layout must be in place first. play() feeds the stored Uri to IjkVideoView; the
 * prepared, completion and error callbacks then update the status line, the play icon and the
 * video's size. mPausedPosition ties onPause to onResume and to the next prepare, and mHandler
 * holds the delayed retry that play and stopPlayback clear. The activity is expected to forward
 * onPause, onResume, onDestroy and onConfigurationChanged.
 */
package net.fenrezo.android.media.video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.event.VideoPlayEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video player screen's controls over the views of layout giraffe_player: title and back
 * icon, play/pause, a loading and error line (tap to retry) and a download button that asks the
 * screen to save the video ("ACTION_DOWNLOAD_VIDEO"). Playback pauses with the screen and goes on
 * from the same place.
 * It posts a VideoPlayEvent as the video starts, pauses and resumes by its button, and completes.
 */
public class GiraffePlayer {

    /**
     * Passed with the Uri text to XLBaseActivity.doAction, and only when a Uri is set and the
     * activity is an XLBaseActivity; otherwise the tap does nothing.
     */
    private static final String ACTION_DOWNLOAD_VIDEO = "ACTION_DOWNLOAD_VIDEO";

    private final Activity mActivity;
    private final IjkVideoView mVideoView;
    private final TextView mTvTitle;
    private final ImageView mIvBack;
    private final ImageView mIvPlay;
    private final TextView mTvStatus;
    /**
     * Main-looper handler that carries the delayed retry; play and stopPlayback remove all its
     * callbacks, so a retry never runs after a newer play or a stop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Uri mUri;
    /**
     * Milliseconds before an error retries; 0, the default, or less means no retry.
     */
    private long mDefaultRetryTime;
    private boolean mCloseAfterFinish;
    private String mScaleType = "fitParent";
    /**
     * -1 means no saved position; onPause sets it, and onResume or the next prepare uses and
     * clears it.
     */
    private long mPausedPosition = -1;

    public GiraffePlayer(final Activity activity) {
        mActivity = activity;
        mVideoView = (IjkVideoView) activity.findViewById(R.id.app_video_view);
        mTvTitle = (TextView) activity.findViewById(R.id.app_video_title);
        mIvBack = (ImageView) activity.findViewById(R.id.app_video_back);
        mIvPlay = (ImageView) activity.findViewById(R.id.app_video_play);
        mTvStatus = (TextView) activity.findViewById(R.id.app_video_status);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is false until the player has prepared, so a tap while loading calls
                // start, which IjkVideoView holds until prepare.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    showPlaying(false);
                    EventBusManager.post(new VideoPlayEvent(VideoPlayEvent.EVENT_PAUSE));
                } else {
                    mVideoView.start();
                    showPlaying(true);
                    EventBusManager.post(new VideoPlayEvent(VideoPlayEvent.EVENT_RESUME));
                }
            }
        });
        mTvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the loading line or the error line reloads the video from its start.
                play();
            }
        });
        activity.findViewById(R.id.app_video_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUri != null && mActivity instanceof XLBaseActivity) {
                    ((XLBaseActivity) mActivity).doAction(ACTION_DOWNLOAD_VIDEO, mUri.toString());
                }
            }
        });

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mTvStatus.setVisibility(View.GONE);
                fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
                // A saved position of 0 needs no seek; clearing it to -1 keeps later prepares at
                // the start.
                if (mPausedPosition > 0) {
                    mVideoView.seekTo(mPausedPosition);
                    mPausedPosition = -1;
                }
                EventBusManager.post(new VideoPlayEvent(VideoPlayEvent.EVENT_START));
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                showPlaying(false);
                EventBusManager.post(new VideoPlayEvent(VideoPlayEvent.EVENT_COMPLETION));
                if (mCloseAfterFinish) {
                    mActivity.finish();
                }
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                showPlaying(false);
                mTvStatus.setText(R.string.giraffe_player_error);
                mTvStatus.setVisibility(View.VISIBLE);
                // Example: with 3000, the error line shows and play() runs again 3 s later,
                // clearing any other pending retry first. Returning true marks the error as
                // handled.
                if (mDefaultRetryTime > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play();
                        }
                    }, mDefaultRetryTime);
                }
                return true;
            }
        });
    }

    public void setDefaultRetryTime(long defaultRetryTime) {
        mDefaultRetryTime = defaultRetryTime;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        if (fullScreenOnly) {
            // Locks to landscape on either side by the sensor; passing false leaves any earlier
            // lock in place.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void setCloseAfterFinish(boolean closeAfterFinish) {
        mCloseAfterFinish = closeAfterFinish;
    }

    /**
     * "fitXY" stretches the video over the whole player, "fitParent" keeps its proportions.
     */
    public void setScaleType(String scaleType) {
        mScaleType = scaleType;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setShowNavIcon(boolean showNavIcon) {
        mIvBack.setVisibility(showNavIcon ? View.VISIBLE : View.GONE);
    }

    public void play(Uri uri) {
        mUri = uri;
        play();
    }

    /**
     * Plays the last address again from its start.
     */
    public void play() {
        // Drops any pending retry so it cannot reload the video a second time.
        mHandler.removeCallbacksAndMessages(null);
        if (mUri == null) {
            return;
        }
        mTvStatus.setText(R.string.giraffe_player_loading);
        mTvStatus.setVisibility(View.VISIBLE);
        // setVideoPath swaps in a new player that prepares asynchronously; start only asks for
        // playback once prepared, while the pause icon shows at once.
        mVideoView.setVideoPath(mUri.toString());
        mVideoView.start();
        showPlaying(true);
    }

    public void stopPlayback() {
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
        showPlaying(false);
    }

    private void showPlaying(boolean playing) {
        mIvPlay.setImageResource(playing ? R.drawable.media_ic_video_pause : R.drawable.media_ic_video_play);
    }

    private void fitVideo(int videoWidth, int videoHeight) {
        View parent = (View) mVideoView.getParent();
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // Fills the parent for fitXY, an unknown video size, or a parent with no width yet because
        // it is not laid out.
        if ("fitXY".equals(mScaleType) || videoWidth <= 0 || videoHeight <= 0 || parent.getWidth() <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Scales by the smaller fit: parent 1080x1920 and video 1280x720 give min(0.84375,
            // 2.67) = 0.84375, so the view is 1080x607.
            float scale = Math.min((float) parent.getWidth() / videoWidth, (float) parent.getHeight() / videoHeight);
            params.width = (int) (videoWidth * scale);
            params.height = (int) (videoHeight * scale);
        }
        // Gravity applies only when the parent uses FrameLayout params, which centers the scaled
        // video.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = android.view.Gravity.CENTER;
        }
        mVideoView.setLayoutParams(params);
    }

    public void onPause() {
        // Saves a position only while playing, so a video paused by its button stays paused
        // through onResume.
        if (mVideoView.isPlaying()) {
            mPausedPosition = mVideoView.getCurrentPosition();
        }
        mVideoView.pause();
        showPlaying(false);
    }

    public void onResume() {
        if (mPausedPosition >= 0) {
            // Seeks after start; IjkVideoView ignores the seek until the player is prepared, and
            // always for a live video.
            mVideoView.start();
            mVideoView.seekTo(mPausedPosition);
            mPausedPosition = -1;
            showPlaying(true);
        }
    }

    public void onDestroy() {
        stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The title hides in landscape and shows in any other orientation.
        mTvTitle.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /**
     * The player keeps no state of its own that back should undo, so it never takes the back key.
     */
    public boolean onBackPressed() {
        return false;
    }
}
