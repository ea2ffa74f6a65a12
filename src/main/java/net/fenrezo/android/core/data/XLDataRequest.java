/*
 * Mutable builder for one storage operation. Its setters fill the key, value, store type,
 * expiration and lifecycle owner and return this for chaining. Each operation hands the request to
 * a new XLDataRequestProxy, which reads these fields directly. Asynchronous operations read the
 * same fields later on another thread, so changes made after the call can reach that work.
 */
package net.fenrezo.android.core.data;

import android.arch.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataRequest implements IXLDataRequest {

    String key;
    Object value;
    XLDataType type;
    /**
     * Stays 0 unless setExpiration is called, and is passed unchanged to every storage put.
     */
    long expiration;
    /**
     * Only getAsync and getObjectByJsonAsync pass this on; it may stay null.
     */
    LifecycleOwner lifecycleOwner;

    /**
     * Without an explicit type, the request targets Private storage.
     */
    public XLDataRequest() {
        this.type = XLDataType.Private;
    }

    public XLDataRequest(XLDataType type) {
        this.type = type;
    }

    public XLDataRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public XLDataRequest setValue(Object value) {
        this.value = value;
        return this;
    }

    public XLDataRequest setExpiration(long expiration) {
        this.expiration = expiration;
        return this;
    }

    public XLDataRequest setXLDataType(XLDataType type) {
        this.type = type;
        return this;
    }

    public XLDataRequest setLifeCycleOwner(LifecycleOwner lifecycleOwner){
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    @Override
    public void put() {
        XLDataRequestProxy.create(this).put();
    }

    @Override
    public void putAsync() {
        XLDataRequestProxy.create(this).putAsync();
    }

    @Override
    public void putObjectByJson() {
        XLDataRequestProxy.create(this).putObjectByJson();
    }

    @Override
    public void putObjectByJsonAsync() {
        XLDataRequestProxy.create(this).putObjectByJsonAsync();
    }

    @Override
    public <T> T get(Class<T> clazz) {
        return XLDataRequestProxy.create(this).get(clazz);
    }

    @Override
    public <T> void getAsync(DataCallBack<T> callBack) {
        XLDataRequestProxy.create(this).getAsync(lifecycleOwner,callBack);
    }

    @Override
    public <T> T getObjectByJson(Class<T> clazz) {
        return XLDataRequestProxy.create(this).getObjectByJson(clazz);
    }

    @Override
    public <T> void getObjectByJsonAsync(DataCallBack<T> callBack) {
        XLDataRequestProxy.create(this).getObjectByJsonAsync(lifecycleOwner,callBack);
    }

    @Override
    public void remove() {
        XLDataRequestProxy.create(this).remove();
    }

    @Override
    public void clear() {
        XLDataRequestProxy.create(this).clear();
    }
}
