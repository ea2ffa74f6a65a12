// Replacement for mp3recorder's MP3Recorder (com.czt.mp3recorder): records the microphone through AudioRecord; with no MP3 encoder (LAME) at hand it writes the samples as a 16 kHz mono 16-bit PCM WAV file, whatever the file's name says.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * setRecordFile, then start; stop ends the recording and returns once the file is complete.
 * Listeners get the raw samples while they are recorded, on the recording thread.
 */
public class MP3Recorder {

    /** Receives the recording's PCM samples (16 kHz, mono, 16-bit little-endian). */
    public interface PCMDataListener {
        void startRecord();

        void stopRecord();

        void onData(byte[] data, int length);
    }

    public static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;

    private final List<PCMDataListener> mListeners = new CopyOnWriteArrayList<>();
    private String mRecordFile;
    private volatile boolean mRecording;
    private volatile int mVolume;
    private Thread mThread;

    public void setRecordFile(String path) {
        mRecordFile = path;
    }

    public void addPCMDataListener(PCMDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePCMDataListener(PCMDataListener listener) {
        mListeners.remove(listener);
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** The loudness of the last samples read: their root mean square, 0 to 32767. */
    public int getVolume() {
        return mVolume;
    }

    /**
     * Starts recording into the record file. False when already recording or the microphone
     * can't be opened; IOException when the file can't be written.
     */
    public synchronized boolean start() throws IOException {
        if (mRecording || mRecordFile == null) {
            return false;
        }
        File file = new File(mRecordFile);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        final RandomAccessFile output = new RandomAccessFile(file, "rw");
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A frame of 100 ms at least, whole samples.
        bufferSize = Math.max(bufferSize, SAMPLE_RATE / 10 * 2) & ~1;
        final AudioRecord audioRecord;
        try {
            output.setLength(0);
            WavHeader.write(output, SAMPLE_RATE, CHANNELS, 0);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                output.close();
                return false;
            }
            audioRecord.startRecording();
        } catch (IOException e) {
            output.close();
            throw e;
        } catch (RuntimeException e) {
            output.close();
            return false;
        }
        mRecording = true;
        mVolume = 0;
        final byte[] buffer = new byte[bufferSize];
        mThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                record(audioRecord, output, buffer);
            }
        };
        mThread.start();
        return true;
    }

    /** Stops recording and waits until the file is written. */
    public void stop() {
        Thread thread;
        synchronized (this) {
            mRecording = false;
            thread = mThread;
            mThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(AudioRecord audioRecord, RandomAccessFile output, byte[] buffer) {
        long dataLength = 0;
        for (PCMDataListener listener : mListeners) {
            listener.startRecord();
        }
        try {
            output.seek(WavHeader.SIZE);
            long startNanos = System.nanoTime();
            while (mRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                if (read == 0) {
                    continue;
                }
                mVolume = rootMeanSquare(buffer, read);
                output.write(buffer, 0, read);
                dataLength += read;
                keepRealTime(startNanos, dataLength);
                for (PCMDataListener listener : mListeners) {
                    listener.onData(buffer, read);
                }
            }
            WavHeader.write(output, SAMPLE_RATE, CHANNELS, dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mRecording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            audioRecord.release();
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (PCMDataListener listener : mListeners) {
                listener.stopRecord();
            }
        }
    }

    /** Waits while more was read than the time recorded holds: a host's AudioRecord may not block. */
    private static void keepRealTime(long startNanos, long dataLength) {
        long ahead = dataLength * 1000L / (SAMPLE_RATE * CHANNELS * 2) - (System.nanoTime() - startNanos) / 1000000L;
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static int rootMeanSquare(byte[] data, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += sample * (double) sample;
        }
        return (int) Math.sqrt(sum / samples);
    }
}
