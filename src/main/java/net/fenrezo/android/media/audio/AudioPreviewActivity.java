/*
 * Plays one audio URL in the foreground through the shared XLAudioController and mirrors its
 * callbacks in a play/pause button, a loading spinner and an elapsed-time label. initParams reads
 * the launch extras, onCreate starts playback with this activity as listener, and the
 * IAudioControllerListener methods update the views as the controller reports progress. The right
 * title button hands playback to AudioBackgroundService and closes the screen. If notifications
 * are disabled, it first shows a prompt that offers the app settings.
 */
package net.fenrezo.android.media.audio;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;

public class AudioPreviewActivity extends XLBaseActivity implements View.OnClickListener, IAudioControllerListener {

    private static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";
    private static final String PARAM_FILE_URL = "PARAM_FILE_URL";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task, so a
     * second preview does not stack on the first.
     */
    public static void show(Context context, String fileName, String fileUrl) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_FILE_NAME, fileName);
        intent.putExtra(PARAM_FILE_URL, fileUrl);
        context.startActivity(intent);
    }

    private String mFileName;
    private String mAudioUrl;

    private ImageButton mIbBtn;
    private ProgressBar mPbLoading;
    private TextView mTvTime;

    @Override
    protected void initParams() {
        Intent intent = getIntent();

        mFileName = intent.getStringExtra(PARAM_FILE_NAME);
        // Drops only the last extension for the title, so "unit.01.mp3" becomes "unit.01". The
        // index > 0 test keeps a name like ".mp3" whole, because its only dot is the first
        // character.
        if (!TextUtils.isEmpty(mFileName)) {
            int index = mFileName.lastIndexOf('.');
            if (index > 0) {
                mFileName = mFileName.substring(0, index);
            }
        }
        mAudioUrl = intent.getStringExtra(PARAM_FILE_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview_audio);

        setStatusBarColor();

        // The controller reports back through this activity's callbacks, so the views bound in
        // initViews must exist before any callback arrives.
        XLAudioController.getInstance().play(mAudioUrl, this);
    }

    @Override
    public void initViews() {
        mIbBtn = bindViewWithClick(R.id.ib_audioPreview_btn);
        mTvTime = bindView(R.id.time);
        mPbLoading = bindView(R.id.pb_audioPreview_loading);

        // With no file name, the layout's own title text is left unchanged.
        if (!TextUtils.isEmpty(mFileName)) {
            TextView tvTitle = findViewById(R.id.title_text);
            tvTitle.setText(String.format("试听 %s", mFileName));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (i == R.id.title_right_image) {
            // An empty URL gives the service nothing to play, so the handoff stops here with a
            // toast.
            if (TextUtils.isEmpty(mAudioUrl)) {
                ToastUtil.xToast("无效音频地址");
                return;
            }
            checkNotifyOpen();
        } else if (i == R.id.ib_audioPreview_btn) {
            XLAudioController.getInstance().playOrPause(mAudioUrl, this);
        }
    }

    /**
     * With notifications off, the popup warns that progress cannot be shown. When the callback
     * flag is true, only the settings screen opens and the service is not started. Otherwise
     * playback moves to the background anyway.
     */
    private void checkNotifyOpen() {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        if (managerCompat.areNotificationsEnabled()) {
            startListen();
        } else {
            new XLAlertPopup.Builder(this, getRootView())
                    .setTitle("试听提示")
                    .setContent("小云姐姐发现您关闭了通知，这样将无法显示试听进度，建议您打开！")
                    .setNegativeText("知道了")
                    .setPositiveText("去打开")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean b) {
                            if (b) {
                                DoAction.jumpToAppSettingView(AudioPreviewActivity.this);
                            } else {
                                startListen();
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * The activity finishes right after starting the service, so later controller callbacks no
     * longer have this screen to update.
     */
    private void startListen() {
        AudioBackgroundService.start(this, mFileName, mAudioUrl);
        ToastUtil.xToastGreen("已切换到后台试听");
        finish();
    }

    @Override
    public void onMediaPreparing() {
        // INVISIBLE keeps the button's layout space while the spinner shows, so the screen does
        // not shift when loading ends.
        mPbLoading.setVisibility(View.VISIBLE);
        mIbBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMediaPrepared() {
        mPbLoading.setVisibility(View.GONE);
        mIbBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaStart() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    @Override
    public void onMediaPause() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int duration) {
        // Formats whole seconds as HH:MM:SS and ignores duration. 3725000 ms gives 3725 s:
        // 3725/3600 = 1 pads to "01", (3725/60)%60 = 2, and 3725%60 = 5, so the label reads
        // "01:02:05". The hour part only pads to two digits, so 100 hours or more shows three.
        int time = currentPosition / 1000;
        String textTime = time / 60 / 60 + "";
        if (textTime.length() == 1) {
            textTime = "0" + textTime;
        }
        textTime += ":";
        textTime += String.format("%02d", (time / 60) % 60);
        textTime += ":";
        textTime += String.format("%02d", time % 60);
        mTvTime.setText(textTime);
    }

    @Override
    public void onMediaStop() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }
}
