/*
 * Plays one audio file for preview through the shared XLAudioController, with a single play/pause
 * button and an elapsed-time label. The source is the local path when given, otherwise the URL,
 * and playback starts in onCreate. Controller callbacks keep isPrepared, the button icon and the
 * time text in step. Leaving the screen pauses playback in onPause and stops and releases the
 * player in onDestroy.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.arch.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;

public class AudioPreviewActivity extends XLBaseActivity implements View.OnClickListener, IAudioControllerListener {

    private ImageButton btn;
    private TextView time;

    private Intent intent;
    private String mAudioUrl;

    /**
     * Set by the controller's preparing and prepared callbacks; until it is true the button only
     * shows a toast.
     */
    private boolean isPrepared = false;

    public static void show(Activity activity, int requestCode, String url, String path) {
        Intent intent = new Intent(activity, AudioPreviewActivity.class);
        // If an instance of this activity already exists in the task, the activities above it are
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Context activity, String url, String path) {
        Intent intent = new Intent(activity, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        // A non-empty local path wins over the URL.
        mAudioUrl = !TextUtils.isEmpty(path) ? path : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview_audio);
        // The listener goes with play so the preparing and prepared callbacks reach this screen.
        XLAudioController.getInstance().play(mAudioUrl, this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if (i == R.id.btn) {
            if (!isPrepared) {
                showToast("还在加载中");
                return;
            }

            // The toggle follows the controller's own isPlaying state rather than the icon, so it
            // still behaves after onPause has paused playback.
            if (XLAudioController.getInstance().isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    void play() {
        XLAudioController.getInstance().play(mAudioUrl, this);
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    /**
     * Sets the play icon itself, since onMediaPause does nothing.
     */
    void pause() {
        XLAudioController.getInstance().pause();
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void initViews() {
        btn = (ImageButton) bindViewWithClick(R.id.btn);
        time = (TextView) bindView(R.id.time);
    }

    @Override
    protected void onDestroy() {
        XLAudioController.getInstance().stopAndRelease();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XLAudioController.getInstance().pause();
    }

    @Override
    public void onMediaPreparing() {
        isPrepared = false;
    }

    @Override
    public void onMediaPrepared() {
        isPrepared = true;
    }

    @Override
    public void onMediaStart() {
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int allTime) {

        // Milliseconds to h:mm:ss, e.g. 3725000 gives hours 1 padded to 01, minutes 62 % 60 = 2,
        // seconds 3725 % 60 = 5, shown as 01:02:05; hours of two or more digits are left as they
        // are.
        String h = "" + currentTime / 1000 / 60 / 60;
        if (h.length() == 1) {
            h = "0" + h;
        }

        long m = currentTime / 1000 / 60 % 60;
        long s = currentTime / 1000 % 60;

        time.setText(String.format("%s:%02d:%02d", h, m, s));
    }

    @Override
    public void onMediaStop() {
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // Hands the controller this activity as the lifecycle owner of the playback.
        return this;
    }
}
