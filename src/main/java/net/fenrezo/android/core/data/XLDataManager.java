/*
 * Static shortcuts that each build a fresh XLDataRequest for one store type and key, set the value
 * or lifecycle owner, and run one operation on it. No expiration is set here, so every write
 * carries the default 0, the value XLDataStorageEntity names NO_EXPIRATION. The String, Bitmap and
 * Serializable overloads only fix the compile-time type. All of them reach setValue(Object), and
 * XLDataRequestProxy picks the storage call again at run time by instanceof.
 */
package net.fenrezo.android.core.data;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;

import java.io.Serializable;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataManager {

    /**
     * A null value stores nothing: XLDataRequestProxy.put turns it into a removal of the key.
     */
    public static void put(XLDataType xlDataType, String key, String value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .put();
    }

    /**
     * Returns at once and the write runs on XLExecutor.DEFAULT, so a synchronous get made right
     * after may still see the old value.
     */
    public static void putAsync(XLDataType xlDataType, String key, String value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .putAsync();
    }

    public static void put(XLDataType xlDataType, String key, Bitmap value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .put();
    }

    public static void putAsync(XLDataType xlDataType, String key, Bitmap value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .putAsync();
    }

    public static void put(XLDataType xlDataType, String key, Serializable value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .put();
    }

    public static void putAsync(XLDataType xlDataType, String key, Serializable value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .putAsync();
    }
    /**
     * Unlike put, a null value here is not turned into a removal; it goes straight to the store's
     * JSON conversion.
     */
    public static void putObjectByJson(XLDataType xlDataType, String key, Object value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .putObjectByJson();
    }

    public static void putObjectByJsonAsync(XLDataType xlDataType, String key, Object value) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setValue(value)
                .putObjectByJsonAsync();
    }

    public static String getAsString(XLDataType xlDataType, String key) {
        return new XLDataRequest(xlDataType)
                .setKey(key)
                .get(String.class);
    }

    /**
     * The lifecycle owner is handed to XLTask.execute, and the result, possibly null, reaches
     * callBack through the task's onSuccess.
     */
    public static void getAsStringAsync(LifecycleOwner lifecycleOwner, XLDataType xlDataType, String key, IXLDataRequest.DataCallBack<String> callBack) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setLifeCycleOwner(lifecycleOwner)
                .getAsync(callBack);
    }

    public static Bitmap getAsBitmap(XLDataType xlDataType, String key) {
        return new XLDataRequest(xlDataType)
                .setKey(key)
                .get(Bitmap.class);
    }

    /**
     * clazz must be Serializable, or the proxy throws IllegalArgumentException. The stored object
     * is cast unchecked, so a different stored type shows up as a ClassCastException where the
     * caller uses the result.
     */
    public static <T> T getAsSerializable(XLDataType xlDataType, String key, Class<T> clazz) {
        return new XLDataRequest(xlDataType)
                .setKey(key)
                .get(clazz);
    }

    public static <T> void getAsync(LifecycleOwner lifecycleOwner, XLDataType xlDataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setLifeCycleOwner(lifecycleOwner)
                .getAsync(callBack);
    }


    /**
     * Without an owner, null is passed on to XLTask.execute. The type to read is derived from the
     * callback object's class, not from T at the call site.
     */
    public static <T> void getAsync(XLDataType xlDataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .getAsync(callBack);
    }

    /**
     * Reads the key's string entry and parses it as JSON into clazz.
     */
    public static <T> T getAsObjectByJson(XLDataType xlDataType, String key, Class<T> clazz) {
        return new XLDataRequest(xlDataType)
                .setKey(key)
                .getObjectByJson(clazz);
    }

    public static <T> void getObjectByJsonAsync(XLDataType xlDataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .getObjectByJsonAsync(callBack);
    }

    public static <T> void getObjectByJsonAsync(LifecycleOwner lifecycleOwner, XLDataType xlDataType, String key, IXLDataRequest.DataCallBack<T> callBack) {
        new XLDataRequest(xlDataType)
                .setKey(key)
                .setLifeCycleOwner(lifecycleOwner)
                .getObjectByJsonAsync(callBack);
    }

    public static void remove(XLDataType xlDataType, String key){
        new XLDataRequest(xlDataType)
                .setKey(key)
                .remove();
    }
}
