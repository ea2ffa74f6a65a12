package net.fenrezo.android.extension.download;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through folders that are not hidden, for picking where a download is saved.
 */
class DirFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
