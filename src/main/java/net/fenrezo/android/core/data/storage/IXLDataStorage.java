/*
 * Back-end contract shared by the cache and file stores: every typed put takes an expiration, and
 * the JSON put and get convert objects to and from a string.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface IXLDataStorage {

    String DIR_NAME = "XLData";

    void put(String key, String value, long expiration);
    void put(String key, Bitmap value, long expiration);
    void put(String key, Serializable value, long expiration);
    void putObjectByJson(String key, Object value, long expiration);

    String getAsString(String key);
    Bitmap getAsBitmap(String key);
    Serializable getAsSerializable(String key);
    <T> T getObjectByJson(String key, Class<T> clazz);

    void remove(String key);

    void clear();
}
