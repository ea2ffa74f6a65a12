/*
 * Serializable file-resource entry whose identity is its source path and whose natural order puts
 * newer modify dates first.
 */
package net.fenrezo.android.media.resourceselect.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ResourceItem implements Serializable, Comparable {
    private static final long serialVersionUID = -1488567541115305971L;

    public String diskId;
    public String fileName;
    public String smallUrl;
    public String imageId;
    public String sourcePath;
    public String filekey;
    public String filesize;
    public int fileType;
    public long modifyDate;
    public boolean isSelected;

    /**
     * Only sourcePath is compared, and it must be non-null before equals or hashCode is used.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResourceItem that = (ResourceItem) o;
        return sourcePath.equals(that.sourcePath);
    }

    @Override
    public int hashCode() {
        return sourcePath.hashCode();
    }

    /**
     * An item dated 200 compared to one dated 100 yields -1, so it sorts first; any argument that
     * is not a ResourceItem also yields -1.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        int result = -1;
        if (another instanceof ResourceItem) {
            ResourceItem item = (ResourceItem) another;
            if (item.modifyDate == modifyDate) {
                result = 0;
            } else if (item.modifyDate > modifyDate) {
                result = 1;
            }
        }
        return result;
    }
}
