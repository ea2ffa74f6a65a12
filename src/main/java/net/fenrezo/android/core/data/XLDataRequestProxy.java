/*
 * Carries out an XLDataRequest against the storage that XLDataStorageFactory returns for the
 * request's type, looked up again on every call. Synchronous methods pick a typed storage method
 * from the value's runtime class or from the requested class. Asynchronous puts rerun the
 * synchronous ones on XLExecutor.DEFAULT. Asynchronous gets run the synchronous get inside an
 * XLTask whose onSuccess delivers the result to the callback. Request fields are read when the
 * work runs, not when the proxy is created.
 */
package net.fenrezo.android.core.data;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.io.Serializable;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.storage.XLDataStorageFactory;

class XLDataRequestProxy implements IXLDataRequest {

    /**
     * Holds the caller's request object itself; every method reads its key, value, type and
     * expiration through this reference.
     */
    private XLDataRequest mRequest;

    public static XLDataRequestProxy create(XLDataRequest request) {
        return new XLDataRequestProxy(request);
    }

    private XLDataRequestProxy(XLDataRequest request) {
        mRequest = request;
    }

    @Override
    public void put() {
        // A null value means deletion, so put with null and remove() end the same way.
        if (mRequest.value == null) {
            remove();
        } else if (mRequest.value instanceof String) {
            XLDataStorageFactory.getDataStorageImpl(mRequest.type).put(mRequest.key, (String) mRequest.value, mRequest.expiration);
        } else if (mRequest.value instanceof Bitmap) {
            XLDataStorageFactory.getDataStorageImpl(mRequest.type).put(mRequest.key, (Bitmap) mRequest.value, mRequest.expiration);
        } else if (mRequest.value instanceof Serializable) {
            XLDataStorageFactory.getDataStorageImpl(mRequest.type).put(mRequest.key, (Serializable) mRequest.value, mRequest.expiration);
        }else{
            // Anything else is rejected, for example a plain Object that is neither a Bitmap nor
            // Serializable.
            throw new IllegalArgumentException("put() only supports String or Bitmap or Serializable value.");
        }
    }

    @Override
    public void putAsync() {
        // Any exception from put, such as the IllegalArgumentException above, is thrown on the
        // executor's thread rather than to the caller.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                put();
            }
        });
    }

    @Override
    public void putObjectByJson() {
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).putObjectByJson(mRequest.key, mRequest.value, mRequest.expiration);
    }

    @Override
    public void putObjectByJsonAsync() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                putObjectByJson();
            }
        });
    }

    @Override
    public <T> T get(Class<T> clazz) {
        // The comparisons are exact: only String.class and Bitmap.class themselves take these
        // branches. Any other Serializable class, such as Integer.class, falls to the Serializable
        // branch and gets the deserialized object cast unchecked to T.
        if (clazz == String.class) {
            return  (T)XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsString(mRequest.key);
        } else if (clazz == Bitmap.class) {
            return  (T)XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsBitmap(mRequest.key);
        } else if (Serializable.class.isAssignableFrom(clazz)) {
            return (T) XLDataStorageFactory.getDataStorageImpl(mRequest.type).getAsSerializable(mRequest.key);
        }else{
            throw new IllegalArgumentException("get() only supports String or Bitmap or Serializable value.");
        }
    }

    @Override
    public <T> void getAsync(DataCallBack<T> callBack) {
         getAsync(null,callBack);
    }

    public <T> void getAsync(@Nullable LifecycleOwner lifecycleOwner,final DataCallBack<T> callBack) {
        new XLTask<T>() {
            @Override
            protected T doInBackground() {
                // The class to read comes from the callback's own class via XLLibCoreUtils, so the
                // type fetched depends on how the callback class was declared.
                Class clazz = XLLibCoreUtils.getCallbackGenericType(callBack.getClass()).getComponentType();
                return (T) XLDataRequestProxy.this.get(clazz);
            }

            @Override
            protected void onSuccess(@Nullable T result) {
                if (callBack != null)
                    callBack.onGetData(result);
            }
        }.execute(lifecycleOwner);
    }

    @Override
    public <T> T getObjectByJson(Class<T> clazz) {
        return XLDataStorageFactory.getDataStorageImpl(mRequest.type).getObjectByJson(mRequest.key, clazz);
    }

    @Override
    public <T> void getObjectByJsonAsync(DataCallBack<T> callBack) {
        getObjectByJsonAsync(null,callBack);
    }

    public <T> void getObjectByJsonAsync(@Nullable LifecycleOwner lifecycleOwner,final DataCallBack<T> callBack) {
        new XLTask<T>() {
            @Override
            protected T doInBackground() {
                Class clazz = XLLibCoreUtils.getCallbackGenericType(callBack.getClass()).getComponentType();
                return (T) XLDataRequestProxy.this.getObjectByJson(clazz);
            }

            @Override
            protected void onSuccess(@Nullable T result) {
                if (callBack != null)
                    callBack.onGetData(result);
            }
        }.execute(lifecycleOwner);
    }

    @Override
    public void remove() {
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).remove(mRequest.key);
    }

    @Override
    public void clear() {
        XLDataStorageFactory.getDataStorageImpl(mRequest.type).clear();
    }
}
