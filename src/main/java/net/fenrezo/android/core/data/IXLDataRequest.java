/*
 * Contract for one keyed data request: blocking and background puts and gets, raw or as JSON,
 * removal of a key and clearing of a whole store.
 */
package net.fenrezo.android.core.data;

import android.support.annotation.Nullable;

public interface IXLDataRequest {

    void put();
    void putAsync();

    void putObjectByJson();
    void putObjectByJsonAsync();

    <T> T get(Class<T> clazz);
    <T> void getAsync(DataCallBack<T> callBack);

    <T> T getObjectByJson(Class<T> clazz);
    <T> void getObjectByJsonAsync(DataCallBack<T> callBack);

    void remove();

    void clear();

    interface DataCallBack<T>{
        void onGetData(@Nullable T result);
    }
}
