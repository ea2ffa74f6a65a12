/*
 * File-backed store that keeps each key in its own file. The file sits under the XLData directory
 * that XLFileManager gives for mDataType and is named by the hashed key plus ".xldata". Each typed
 * put turns the value into bytes, wraps them with the expiration in an XLDataStorageEntity and
 * writes them through XLDataStorageUtil. Each get reads the bytes back and converts them,
 * returning null when no bytes come back. JSON values are stored as strings.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

class XLDataStoragePrivate implements IXLDataStorage {

    /**
     * Set to Private here and overwritten by the Public and Temp subclass constructors. The
     * directory is resolved from it on each call, so it already holds the subclass type when any
     * method runs.
     */
    XLDataType mDataType;

    XLDataStoragePrivate() {
        mDataType = XLDataType.Private;
    }

    @Override
    public void put(String key, String value, long expiration) {
        // getBytes() here and new String(bytes) in getAsString both use the platform default
        // charset, so the two stay matched on one device.
        byte[] bytes = value.getBytes();
        XLDataStorageEntity xlDataStorageEntity = new XLDataStorageEntity(bytes, expiration);
        XLDataStorageUtil.putDataEntity(getSavePath(key), xlDataStorageEntity);
    }

    @Override
    public void put(String key, Bitmap value, long expiration) {
        byte[] bytes = XLDataStorageUtil.bitmapToBytes(value);
        XLDataStorageEntity xlDataStorageEntity = new XLDataStorageEntity(bytes, expiration);
        XLDataStorageUtil.putDataEntity(getSavePath(key), xlDataStorageEntity);
    }

    @Override
    public void put(String key, Serializable value, long expiration) {
        byte[] bytes = XLDataStorageUtil.objectToBytes(value);
        XLDataStorageEntity xlDataStorageEntity = new XLDataStorageEntity(bytes, expiration);
        XLDataStorageUtil.putDataEntity(getSavePath(key), xlDataStorageEntity);
    }

    @Override
    public void putObjectByJson(String key, Object value, long expiration) {
        put(key, JsonUtil.objectToJson(value), expiration);
    }

    @Override
    public String getAsString(String key) {
        byte[] bytes = XLDataStorageUtil.getDataEntityAsBytes(getSavePath(key));
        return bytes != null ? new String(bytes) : null;
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        byte[] bytes = XLDataStorageUtil.getDataEntityAsBytes(getSavePath(key));
        return bytes != null ? XLDataStorageUtil.bytesToBitmap(bytes) : null;
    }

    @Override
    public Serializable getAsSerializable(String key) {
        byte[] bytes = XLDataStorageUtil.getDataEntityAsBytes(getSavePath(key));
        return bytes != null ? (Serializable) XLDataStorageUtil.bytesToObject(bytes) : null;
    }

    @Override
    public <T> T getObjectByJson(String key, Class<T> clazz) {
        return JsonUtil.jsonToObject(getAsString(key), clazz);
    }

    @Override
    public void remove(String key) {
        XLFileManager.delete(getSavePath(key));
    }

    @Override
    public void clear() {
        // Empties this type's storage directory, removing every entry this store wrote.
        XLFileManager.cleanDir(getStorageDir());
    }

    private String getStorageDir() {
        return XLFileManager.getDir(mDataType, DIR_NAME);
    }

    private String getSavePath(String storageKey) {
        String s = XLDataStorageUtil.hashKey(storageKey);
        return getStorageDir() + File.separator + s + ".xldata";
    }

}
