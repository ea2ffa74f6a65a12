package net.fenrezo.android.media.audio.widget;

import android.view.View;

/**
 * Told when the audio of a play view starts and when it stops.
 */
public interface MediaPlayCallback {

    void onStarted(View view);

    void onStopped(View view);
}
