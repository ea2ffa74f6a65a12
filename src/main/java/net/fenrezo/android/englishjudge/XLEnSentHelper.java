/*
 * Wraps a native sentence-evaluation engine (SkEgn) and an AIRecorder in one shared helper.
 * onCreate builds both on a single worker thread, retrying every 500 ms until both exist, and
 * start, stop and playback act only once both are present. While recording, the recorder callback
 * starts the engine with "sent.eval" parameters built from refText, feeds it each audio chunk and
 * stops it when recording stops. The engine answers through CallBack, which passes the JSON text
 * to the listener unless cancel was called. onDestroy clears both fields at once and queues native
 * deletion on the same worker, after any creation loop already queued.
 */
package net.fenrezo.android.englishjudge;

import android.content.Context;
import android.util.Log;

import com.tt.SkEgn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XLEnSentHelper {
    private static String TAG = "XLEnSentHelper";
    private static XLEnSentHelper xlEnSentHelper = null;
    /**
     * One thread runs queued tasks in submission order, so a teardown task runs only after any
     * earlier creation loop has finished.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    /**
     * Volatile because the worker thread writes these while caller threads read them; an engine
     * value of 0 means no engine.
     */
    private volatile AIRecorder recorder = null;
    private volatile long engine = 0L;
    /**
     * Set by start and read later in onStarted, when the recorder reports that recording began.
     */
    private String refText = "";
    /**
     * Set by cancel and cleared by each start; it only suppresses result delivery.
     */
    private volatile boolean isCancel = false;
    /**
     * Both timestamps serve only the wait-time log line: the start is stamped in onStopped and the
     * end when a JSON result arrives.
     */
    private long waitStartTime;
    private long waitEndTime;
    private XLEnSentListener listener;

    public static XLEnSentHelper getInstance() {
        if (xlEnSentHelper == null) {
            xlEnSentHelper = new XLEnSentHelper();
        }
        return xlEnSentHelper;
    }

    private XLEnSentHelper() {
    }

    private void runOnWorkerThread(Runnable runnable) {
        this.workerThread.execute(runnable);
    }

    public void onCreate(final Context context, final XLEnSentListener listener) {
        this.listener = listener;
        onCreate(context);
    }

    /**
     * Returns immediately, so start and the other calls return false until the worker loop has
     * created both objects.
     */
    public void onCreate(final Context context) {
        runOnWorkerThread(new Runnable() {
            public void run() {
                // retry until both the engine and the recorder exist
                while (true) {
                    if (engine == 0L) {
                        // If skegn_new returns 0, the next pass of the loop tries again.
                        engine = SkEgn.skegn_new(AIEngineRecordHelper.getConfigJSON(context), context);
                        Log.d(TAG, "aiengine: " + engine);
                    }
                    if (recorder == null) {
                        recorder = new AIRecorder();
                        Log.d(TAG, "airecorder: " + recorder);
                    }

                    if (recorder != null && engine != 0L) {
                        break;
                    }

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setListener(XLEnSentListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the fields here makes start, stop and playback return false at once, while the
     * native delete runs later on the worker.
     */
    public void onDestroy() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder = null;
        }

        final long now_engine = this.engine;
        this.engine = 0L;
        this.runOnWorkerThread(new Runnable() {
            public void run() {
                if (now_engine != 0L) {
                    SkEgn.skegn_delete(now_engine);
                    Log.d(TAG, "engine deleted: " + now_engine);
                }
                // release what a creation loop queued before this one has made
                if (engine != 0L) {
                    SkEgn.skegn_delete(engine);
                    Log.d(TAG, "engine deleted: " + engine);
                    engine = 0L;
                }
                if (recorder != null) {
                    recorder.stop();
                    recorder = null;
                }
            }
        });
        // Nulled right away, so engine or recorder callbacks arriving after teardown reach no
        // listener.
        this.listener = null;
    }

    public boolean start(String selio, String ref_txt, long length) {
        return this.start(selio, ref_txt, length, "");
    }

    /**
     * When not ready it returns false and leaves refText unchanged; the three-argument overload
     * passes an empty savePath.
     */
    public boolean start(String selio, String ref_txt, long length, String savePath) {
        boolean ret = false;
        if (this.engine != 0L && this.recorder != null) {
            this.isCancel = false;
            this.refText = ref_txt;
            this.recorder.start(selio, this.recorderCallback, length, savePath);
            ret = true;
        }

        return ret;
    }

    /**
     * Delegates with length -1 and, through the next overload, an empty savePath.
     */
    public boolean start(String coreType, String ref_txt) {
        return this.start(coreType, ref_txt, -1L);
    }

    /**
     * Returns true even when there is no recorder or the path is null and nothing was set.
     */
    public boolean setWavPath(String wavPath) {
        if (this.recorder != null) {
            if (wavPath != null) {
                this.recorder.setWavPath(wavPath);
            }
        }
        return true;
    }

    public boolean stop() {
        boolean ret = false;
        if (this.engine != 0L && this.recorder != null) {
            this.recorder.stop();
            ret = true;
        }
        return ret;
    }

    public boolean playback() {
        boolean ret = false;
        if (this.engine != 0L && this.recorder != null) {
            this.recorder.playback(this.recorderCallback);
            ret = true;
        }
        return ret;
    }

    public boolean stopPlayback() {
        boolean ret = false;
        if (this.engine != 0L && this.recorder != null) {
            this.recorder.stopPlayback();
            ret = true;
        }
        return ret;
    }

    /**
     * Does not stop the recorder or the engine; results keep being dropped until the next start
     * clears the flag.
     */
    public void cancel() {
        this.isCancel = true;
    }

    public boolean isRecording() {
        return this.engine != 0L && this.recorder != null && this.recorder.isRecording();
    }

    public boolean isReplaying() {
        return this.engine != 0L && this.recorder != null && this.recorder.isReplaying();
    }

    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        public void onStarted(String selio) {
            byte[] buf = new byte[64];
            String param = AIEngineRecordHelper.getRecordParams("sent.eval", refText, null);
            // Each recording gets a new CallBack holding selio, so its result is reported with the
            // selio that started it.
            int ret = SkEgn.skegn_start(engine, param, buf, new CallBack(selio), this);
            Log.d(TAG, "engine start: " + ret);
            Log.d(TAG, "engine param: " + param);
            if (listener != null) listener.onStarted();
        }

        public void onStopped() {
            SkEgn.skegn_stop(engine);
            waitStartTime = System.currentTimeMillis();
            Log.d(TAG, "engine stopped");
            if (listener != null) listener.onStopped();
        }

        public void onPlaybackStarted() {
            if (listener != null) listener.onPlaybackStarted();
        }

        public void onPlaybackStopped() {
            if (listener != null) listener.onPlaybackStopped();
        }

        public void onTimeOut() {
            if (listener != null) listener.onTimeOut();
        }

        // Each audio chunk goes straight to the engine on the thread that calls onData.
        public void onData(byte[] data, int len) {
            SkEgn.skegn_feed(engine, data, len);
        }
    };

    private class CallBack implements SkEgn.skegn_callback {
        private String tag;

        public CallBack(String tag) {
            this.tag = tag;
        }

        /**
         * Only JSON messages are handled and other types are ignored; the bytes are decoded with
         * the platform default charset, and 0 is always returned.
         */
        public int run(byte[] id, int type, byte[] data, int data_len) {
            if (type == SkEgn.SKEGN_MESSAGE_TYPE_JSON) {
                String text = (new String(data, 0, data_len)).trim();
                waitEndTime = System.currentTimeMillis();
                Log.d(TAG, "wait time for result: " + (waitEndTime - waitStartTime));
                if (!isCancel && listener != null) {
                    listener.onResult(text, tag);
                }
            }
            return 0;
        }
    }

    /**
     * All methods are called from recorder or engine callback threads, so implementations may not
     * run on the UI thread.
     */
    public interface XLEnSentListener {
        void onStarted();

        void onStopped();

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onResult(String result, String selio);

        void onTimeOut();
    }
}
