/*
 * XLDataStoragePrivate's file storage, placed in the XLDataType.Public directory instead.
 */
package net.fenrezo.android.core.data.storage;

import net.fenrezo.android.core.file.XLDataType;

class XLDataStoragePublic extends XLDataStoragePrivate {

    XLDataStoragePublic() {
        mDataType = XLDataType.Public;
    }
}
