/*
 * Holds the single listener currently tied to playback and relays player events to it through the
 * onMedia methods. keep switches listeners: the previous one receives onMediaStop and the keeper
 * stops observing its owner's lifecycle. The new listener's owner is then observed. When that
 * owner reaches ON_STOP, the global controller stops and releases playback.
 */
package net.fenrezo.android.common.media.keeper;

import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;

/**
 * 语音播放声音管 LifeCircle 管理类
 */
public class AudioControllerKeeper implements LifecycleObserver {

    private IAudioControllerListener mAudioListener;

    public void keep(@Nullable IAudioControllerListener listener) {
        // Re-keeping the same listener returns early, so it gets no spurious onMediaStop and no
        // duplicate observer registration.
        if (mAudioListener == listener) {
            return;
        }
        if (mAudioListener != null) {
            mAudioListener.onMediaStop();
            if (mAudioListener.getAudioOwner() != null) {
                mAudioListener.getAudioOwner().getLifecycle().removeObserver(this);
            }
        }
        mAudioListener = listener;
        if (mAudioListener != null && mAudioListener.getAudioOwner() != null) {
            mAudioListener.getAudioOwner().getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onLifeStop(LifecycleOwner owner) {
        // Only the current listener's owner triggers a stop; an earlier owner still registered is
        // ignored here.
        if (isLifeCircleOwnerSame(owner)) {
            XLAudioController.getInstance().stopAndRelease();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifeDestroy(LifecycleOwner owner) {
        // Removed on destroy whatever the owner, so a destroyed owner no longer holds this
        // observer even if keep was never called again.
        owner.getLifecycle().removeObserver(this);
    }

    public IAudioControllerListener getListener() {
        return mAudioListener;
    }

    private boolean isLifeCircleOwnerSame(LifecycleOwner owner) {
        return mAudioListener != null && mAudioListener.getAudioOwner() == owner;
    }

    public void onMediaStart() {
        if (mAudioListener != null) {
            mAudioListener.onMediaStart();
        }
    }

    public void onMediaPreparing() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPreparing();
        }
    }

    public void onMediaProgress(int currentPosition, int duration) {
        if (mAudioListener != null) {
            mAudioListener.onMediaTimeUpdate(currentPosition, duration);
        }
    }

    public void onMediaPrepared() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPrepared();
        }
    }

    public void onMediaPause() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPause();
        }
    }

    /**
     * Drops the listener without calling onMediaStop or removing the lifecycle observer; later
     * events are simply not relayed.
     */
    public void clear() {
        mAudioListener = null;
    }

    public void onMediaStop() {
        if (mAudioListener != null) {
            mAudioListener.onMediaStop();
        }
    }
}
