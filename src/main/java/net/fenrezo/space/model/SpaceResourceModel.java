/*
 * Wraps one SpaceResourceDetail for a resource list, adding a local expanded flag and turning the
 * detail's size, time, name and URL into display values. Most getters return a fallback ("", "0B",
 * false or the type "1" icon) when the detail is null. The setters and changeStickyTop write
 * straight into the wrapped detail object.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

/**
 * Serializing this object also serializes mSpaceResourceDetail, so that class must be serializable
 * too.
 */
public class SpaceResourceModel implements Serializable{

    /**
     * UI state only; it is never copied into the detail.
     */
    private boolean isExpand;
    private SpaceResourceDetail mSpaceResourceDetail;

    public SpaceResourceModel(SpaceResourceDetail mSpaceResourceDetail) {
        this.mSpaceResourceDetail = mSpaceResourceDetail;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Flips the flag and returns the new value, so the first call returns true.
     */
    public boolean changeExpand() {
        isExpand = !isExpand;
        return isExpand;
    }

    /**
     * Any non-zero sticky status, not only 1, is reset to 0; zero becomes 1.
     */
    public void changeStickyTop() {
        if (CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus())) {
            mSpaceResourceDetail.setStickyStatus(1);
        } else {
            mSpaceResourceDetail.setStickyStatus(0);
        }
    }

    /**
     * A null detail gives "0B", while a size of 0 gives "未知". Larger sizes are divided by 1024 per
     * unit step: 1536 bytes gives 1.5 before KB formatting, and 5242880 bytes gives 5120 KB, then
     * 5 MB. Anything from 1024 MB up is shown in GB.
     */
    public String getResourceLength() {

        if (mSpaceResourceDetail == null) {
            return "0B";
        }

        final long fileSize = mSpaceResourceDetail.getFileSize();
        String text = "";
        if (fileSize == 0) {
            text = "未知";
        } else if (fileSize < 1024) {
            text = fileSize + "B";
        } else {
            final float f = (fileSize / 1024f);
            if (f < 1024) {
                text = ConvertUtil.toFloatWithPoint(f) + "KB";
            } else {
                final float f2 = f / 1024f;
                if (f2 < 1024) {
                    text = ConvertUtil.toFloatWithPoint(f2) + "MB";
                } else {
                    text = ConvertUtil.toFloatWithPoint(f2 / 1024) + "GB";
                }
            }
        }
        return text;
    }

    /**
     * Joins name and suffix with a dot, so "notes" and "pdf" give "notes.pdf".
     */
    public String getWholeName() {

        if (mSpaceResourceDetail == null) {
            return "";
        }

        final String fileSuffix = mSpaceResourceDetail.getFileSuffix();
        return getName() + "." + fileSuffix;

    }

    public String getName() {
        if (mSpaceResourceDetail == null) {
            return "";
        }

        return mSpaceResourceDetail.getFileName();
    }

    public String getId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }

        return mSpaceResourceDetail.getId();
    }

    public String getUpdateTime() {


        if (mSpaceResourceDetail == null) {
            return "";
        }

        return DateTimeUtil.longToDateStr(mSpaceResourceDetail.getUpdateTime(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Classifies by the extension in the URL rather than a stored type; only type code "4" counts
     * as video.
     */
    public boolean isVideo() {
        final String type = XLFileExtension.getFileType(mSpaceResourceDetail.getUrl());
        return TextUtils.equals(type, "4");
    }

    public int getIcon() {

        if (mSpaceResourceDetail == null) {
            return XLFileIcon.getMediumIcons("1");
        }

        final String fileType = XLFileExtension.getFileType(mSpaceResourceDetail.getUrl());
        return XLFileIcon.getMediumIcons(fileType);
    }

    public SpaceResourceDetail getSpaceResourceDetail() {
        return mSpaceResourceDetail;
    }

    public boolean isSticky() {
        if (mSpaceResourceDetail == null) {
            return false;
        }
        // Any non-zero status counts as sticky, matching the toggle in changeStickyTop.
        return !CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus());
    }


    public String getGradeId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }

        return mSpaceResourceDetail.getGradeId();
    }

    public String getSubjectId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        return mSpaceResourceDetail.getSubjectId();
    }

    public void setSubjectId(String subjectId) {
        if (mSpaceResourceDetail == null) {
            return ;
        }
        mSpaceResourceDetail.setSubjectId(subjectId);
    }

    public void setGradeId(String gradeId) {
        if (mSpaceResourceDetail == null) {
            return ;
        }
        mSpaceResourceDetail.setGradeId(gradeId);
    }
}
