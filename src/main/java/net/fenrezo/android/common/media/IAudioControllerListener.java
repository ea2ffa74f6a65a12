/*
 * Receives playback stage and progress callbacks, and supplies a LifecycleOwner through
 * getAudioOwner that its users can use to tie callbacks to a lifecycle.
 */
package net.fenrezo.android.common.media;

import android.arch.lifecycle.LifecycleOwner;

public interface IAudioControllerListener {
    // 准备
    void onMediaPreparing();

    // 准备完成
    void onMediaPrepared();

    // 播放开始
    void onMediaStart();

    // 播放暂停
    void onMediaPause();

    // 播放停止
    void onMediaStop();

    // 播放时刻
    void onMediaTimeUpdate(int currentTime, int totalTime);

    LifecycleOwner getAudioOwner();
}
