/*
 * Declares the calls a client makes on the compression service: add or remove a callback, and
 * queue a video at a resolution. Stub is the binder on the service side, and asInterface gives a
 * client the object behind a binder.
 */
package net.fenrezo.android.common.compress.serv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of SingleVideoCompressService: register a callback and queue videos.
 */
public interface IVideoCompressAIDL extends IInterface {
    void register(IVideoCompressCallbackAIDL callback) throws RemoteException;

    void unregister(IVideoCompressCallbackAIDL callback) throws RemoteException;

    void addCompressTask(String videoPath, int resolution) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompressAIDL {
        private static final String DESCRIPTOR = IVideoCompressAIDL.class.getName();

        public Stub() {
            // Registers this object under the interface's class name, which is the name
            // asInterface looks up with queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface behind the binder, or null when there is none. */
        public static IVideoCompressAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Returns only a local object registered by the Stub constructor; a binder without
            // that local interface gives null.
            return local instanceof IVideoCompressAIDL ? (IVideoCompressAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
