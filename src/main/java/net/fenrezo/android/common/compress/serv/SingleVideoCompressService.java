/*
 * Binds each client to a Stub that keeps a shared list of callbacks. For each queued video, it
 * starts a CompressProcess whose listener passes every event on to all registered callbacks,
 * tagged with that video's path. Each task gets its own process and listener, and the service
 * keeps no reference to them after start. The callback list is read by every task's listener and
 * changed by register and unregister, so a callback added later also hears events from tasks
 * already running.
 */
package net.fenrezo.android.common.compress.serv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import net.fenrezo.android.common.compress.CompressProcess;
import net.fenrezo.android.common.compress.ICompressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Compresses videos for the upload tasks and tells the registered callbacks of each step.
 */
public class SingleVideoCompressService extends Service {
    /**
     * Callbacks in the order they registered; register leaves out nulls and duplicates.
     */
    private final List<IVideoCompressCallbackAIDL> mCallbacks = new ArrayList<>();

    private final IVideoCompressAIDL.Stub mBinder = new IVideoCompressAIDL.Stub() {
        @Override
        public void register(IVideoCompressCallbackAIDL callback) {
            // contains compares with equals, so the same callback registered twice is kept once.
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void unregister(IVideoCompressCallbackAIDL callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void addCompressTask(final String videoPath, int resolution) {
            // The resolution goes to the process unchanged; videoPath is final so each listener
            // event can name its video.
            CompressProcess process = new CompressProcess(videoPath, resolution);
            process.setCompressListener(new ICompressListener() {
                @Override
                public void onStart() {
                    // Loops over a copy, so a callback that registers or unregisters during the
                    // loop can't disturb the iteration. A RemoteException from one callback is
                    // dropped, and the remaining callbacks still get the event.
                    for (IVideoCompressCallbackAIDL callback : new ArrayList<>(mCallbacks)) {
                        try {
                            callback.onStart(videoPath);
                        } catch (RemoteException ignored) {
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    for (IVideoCompressCallbackAIDL callback : new ArrayList<>(mCallbacks)) {
                        try {
                            callback.onProgress(videoPath, progress);
                        } catch (RemoteException ignored) {
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    for (IVideoCompressCallbackAIDL callback : new ArrayList<>(mCallbacks)) {
                        try {
                            callback.onSuccess(videoPath);
                        } catch (RemoteException ignored) {
                        }
                    }
                }

                @Override
                public void onFail() {
                    // As with the other events, each callback gets the failure with the video's
                    // path, and an error from one callback doesn't stop the rest.
                    for (IVideoCompressCallbackAIDL callback : new ArrayList<>(mCallbacks)) {
                        try {
                            callback.onFail(videoPath);
                        } catch (RemoteException ignored) {
                        }
                    }
                }

                @Override
                public void onCanceled() {
                    for (IVideoCompressCallbackAIDL callback : new ArrayList<>(mCallbacks)) {
                        try {
                            callback.onCanceled(videoPath);
                        } catch (RemoteException ignored) {
                        }
                    }
                }
            });
            process.start();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
