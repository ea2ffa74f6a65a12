// Stand-in for RongCloud IM 2.x: a file picked in FileManagerActivity.
package io.rong.imkit.model;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable {
    private final String filePath;
    private final String fileName;
    private final long fileSize;

    public FileInfo(File file) {
        filePath = file.getAbsolutePath();
        fileName = file.getName();
        fileSize = file.length();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSuffix() {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileInfo && ((FileInfo) o).filePath.equals(filePath);
    }

    @Override
    public int hashCode() {
        return filePath.hashCode();
    }
}
