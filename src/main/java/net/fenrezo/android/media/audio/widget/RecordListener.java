package net.fenrezo.android.media.audio.widget;

import android.view.View;

/**
 * Told when a recording view starts and ends recording, and when it starts and stops playing the
 * recording back.
 */
public interface RecordListener {

    void onRecordStart(View view);

    void onRecordEnd(View view);

    void onStarted(View view);

    void onStopped(View view);
}
