/*
 * Gives out one storage object per XLDataType, created on first use and kept in a static map; the
 * method is synchronized so concurrent first calls share one instance.
 */
package net.fenrezo.android.core.data.storage;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataStorageFactory {

    private static final Map<XLDataType, IXLDataStorage> mXLDataImplMap = new HashMap<>();

    public static synchronized IXLDataStorage getDataStorageImpl(XLDataType type){
        IXLDataStorage xlDataImpl = mXLDataImplMap.get(type);
        if(xlDataImpl == null){
            switch (type){
                case Cache:
                    xlDataImpl = new XLDataStorageCache();
                    break;
                case Public:
                    xlDataImpl = new XLDataStoragePublic();
                    break;
                case Private:
                    xlDataImpl = new XLDataStoragePrivate();
                    break;
                case Temp:
                    xlDataImpl = new XLDataStorageTemp();
                    break;
            }
            // An enum constant outside the four cases leaves xlDataImpl null, and that null is
            // stored and returned. A null type throws NullPointerException at the switch.
            mXLDataImplMap.put(type,xlDataImpl);
        }
        return xlDataImpl;
    }
}
