package net.fenrezo.android.common.file;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * The folders of files the app keeps and cleans itself.
 */
class SelfManageFileHelper {

    /** The cached videos. */
    static String getVideoDir() {
        return XLFileManager.getDir(XLDataType.Cache, "video");
    }
}
