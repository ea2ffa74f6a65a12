package net.fenrezo.android.common.compress.serv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of SingleVideoCompressService: events of the compression of the video at src.
 */
public interface IVideoCompressCallbackAIDL extends IInterface {
    void onStart(String src) throws RemoteException;

    void onProgress(String src, int progress) throws RemoteException;

    void onSuccess(String src) throws RemoteException;

    void onFail(String src) throws RemoteException;

    void onCanceled(String src) throws RemoteException;

    /** The callback object the client hands to the service in its own process. */
    abstract class Stub extends Binder implements IVideoCompressCallbackAIDL {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
