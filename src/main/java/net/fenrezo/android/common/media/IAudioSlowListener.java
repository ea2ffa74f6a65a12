/*
 * Receives start, stop and error-code events for slow audio, plus the owner's lifecycle.
 */
package net.fenrezo.android.common.media;

import android.arch.lifecycle.LifecycleOwner;

public interface IAudioSlowListener {
    void onAudioSlowStarted();

    void onAudioSlowStopped();

    void onAudioSlowError(int error);

    LifecycleOwner getAudioOwner();
}
