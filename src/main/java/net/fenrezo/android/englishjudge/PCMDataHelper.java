package net.fenrezo.android.englishjudge;

import com.czt.mp3recorder.MP3Recorder;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the PCM samples of the last recording, so that a scoring that failed can be sent to the
 * engine again without recording anew. Attach it to the recorder with addPCMDataListener.
 */
public class PCMDataHelper implements MP3Recorder.PCMDataListener {

    private ByteArrayOutputStream mData = new ByteArrayOutputStream();

    @Override
    public void startRecord() {
        mData.reset();
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public void onData(byte[] data, int length) {
        mData.write(data, 0, length);
    }

    /**
     * Scores the kept recording again against refText, reporting to the listener of the last
     * scoring. False when no recording is kept.
     */
    public boolean reUpload(String refText) {
        if (mData.size() == 0) {
            return false;
        }
        byte[] data = mData.toByteArray();
        AIEngineRecordHelper helper = AIEngineRecordHelper.getInstance();
        helper.startRecord(refText);
        helper.onRecordingData(data, data.length);
        helper.stopRecord();
        return true;
    }

    /**
     * Drops the kept recording before a new one is made.
     */
    public void releaseDecoder() {
        mData.reset();
    }
}
