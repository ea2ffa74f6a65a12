/*
 * Lightweight serializable entry for a picked image or video, identified by its source path and
 * optional id, and ordered by modifyDate with newer dates first.
 */
package net.fenrezo.commons.resourceselect.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ResourceItem implements Serializable, Comparable {

    private static final long serialVersionUID = -1488567541115305971L;

    public String imageId;
    public String sourcePath;
    public int fileType;        //1表示图片 2表示视频
    public boolean isSelected;

    public long modifyDate;    //排序用途




    /**
     * sourcePath must be non-null here and in hashCode; imageId only vetoes a match when both
     * items have one and they differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResourceItem that = (ResourceItem) o;

        if (imageId != null && that.imageId != null && !imageId.equals(that.imageId))
            return false;
        return sourcePath.equals(that.sourcePath);
    }

    @Override
    public int hashCode() {
        int result = sourcePath.hashCode();
        return result;
    }

    /**
     * Returns 1 when the other item is newer, so sorting puts the larger modifyDate first; e.g.
     * dates 5 and 9 sort as 9, 5.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return !(another instanceof ResourceItem) ? -1
                : (((ResourceItem) another).modifyDate == this.modifyDate ? 0
                : (((ResourceItem) another).modifyDate > this.modifyDate ? 1 : -1));
    }

}
