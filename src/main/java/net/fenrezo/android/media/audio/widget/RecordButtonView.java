/*
 * An image button that starts and stops audio recording through the MediaRecordUtil singleton. On
 * each click it registers itself as the recorder's status listener. It then either stops the
 * current recording or, after the optional Listener approves, prepares and starts a new one into
 * mPath. The recorder's status callbacks swap the start and stop icons, keep mIsRecording in step
 * and pass start, volume and stop events on to the Listener.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

public class RecordButtonView extends AppCompatImageView implements MediaRecordUtil.RecorderStatusListener {

    private boolean mIsRecording;
    private Listener mListener;
    private MediaRecordUtil mMediaRecordUtil;
    /**
     * Never empty after construction, because init installs the generated default.
     */
    private String mPath;

    public RecordButtonView(Context context) {
        super(context);
        init();
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        setRecordPath(null);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 39-second limit and the status-listener registration are applied to the
                // shared instance on every click, before either branch runs.
                mMediaRecordUtil.setRecordMaxTime(39 * 1000L);
                mMediaRecordUtil.setRecorderStatusListener(RecordButtonView.this);
                if (mIsRecording) {
                    mMediaRecordUtil.stop();
                } else {
                    if (mListener != null) {
                        // A false from onPressStartBtn cancels the start before the recorder is
                        // touched.
                        boolean canStart = mListener.onPressStartBtn();
                        if (!canStart) {
                            return;
                        }
                    }
                    mMediaRecordUtil.setRecordSource(mPath);
                    mMediaRecordUtil.prepare();
                    mMediaRecordUtil.start(RecordButtonView.this);
                }
            }
        });

    }

    public void setRecordPath(String recordPath) {
        // A null or empty path falls back to a temp-audio file named by
        // DateTimeUtil.generateSequenceNo() with an .mp3 suffix. That name is built once per call,
        // so later recordings reuse it until the path is set again.
        mPath = TextUtils.isEmpty(recordPath) ? new File(String.format("%s/%s%s", XLFileManager.getAudioDir(XLDataType.Temp), DateTimeUtil.generateSequenceNo(), ".mp3")).getPath() : recordPath;
    }

    public long getRecordTime() {
        return mMediaRecordUtil.getTotalDuration();
    }

    public void stop() {
        if (mIsRecording) {
            mMediaRecordUtil.stop();
        }
    }


    private void recording() {
        mIsRecording = true;
        setImageResource(R.mipmap.ic_record_stop);
    }

    private void stopped() {
        mIsRecording = false;
        setImageResource(R.mipmap.ic_record_start);
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public MediaRecordUtil getMediaRecordUtil() {
        return mMediaRecordUtil;
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        switch (status) {
            case STARTED:
                recording();
                if (mListener != null) {
                    mListener.onStart();
                }
                break;
            case STOPPING:
                stopped();
                boolean isTooShort = false;
                // Recordings under 1000 milliseconds show a toast and clear the recorder's file
                // path before onStop receives that path with the too-short flag set.
                if (mMediaRecordUtil.getTotalDuration() < 1 * 1000) {
                    ToastUtil.xToast("录音时间过短");
                    mMediaRecordUtil.clearFilePath();
                    isTooShort = true;
                }
                if (mListener != null) {
                    mListener.onStop(mMediaRecordUtil.getFilePath(), isTooShort);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onVolume(int volume) {
        if (mListener != null) {
            mListener.onRecording(volume);
        }
    }

    @Override
    public void onError(int error) {
        stopped();
        // Error code 1 also shows a toast, and for every error the Listener gets onStop with the
        // too-short flag set.
        if (error == 1) {
            ToastUtil.xToast("录音还在准备中,请稍等");
        }
        if (mListener != null) {
            mListener.onStop(mMediaRecordUtil.getFilePath(), true);
        }
    }

    @Override
    public void recordKeepTime(long recordLongTime) {
        // With integer division, (39000 - r) / 1000 equals 10 for r from 28001 through 29000. The
        // reminder therefore shows for each report that falls within that one-second window.
        if ((39 * 1000 - recordLongTime) / 1000 == 10) {
            ToastUtil.shortShow(getContext(), "还可以再说10秒");
        }

    }

    public void setListener(Listener Listener) {
        mListener = Listener;
    }

    public interface Listener {
        boolean onPressStartBtn();

        void onStart();

        void onRecording(int volume);

        void onStop(String path, boolean isTooShop);
    }
}
