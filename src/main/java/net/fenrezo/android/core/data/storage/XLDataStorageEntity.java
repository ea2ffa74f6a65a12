/*
 * Serializable record written for each stored value: the value's bytes plus its expiration, where
 * 0 is named NO_EXPIRATION.
 */
package net.fenrezo.android.core.data.storage;

import java.io.Serializable;

class XLDataStorageEntity implements Serializable {

    static final long serialVersionUID = -1824443556106256798L;
    static final int NO_EXPIRATION = 0;

    byte[] bytes;
    long expiration;

    XLDataStorageEntity(byte[] bytes,long expiration){
        this.bytes = bytes;
        this.expiration = expiration;
    }

}
