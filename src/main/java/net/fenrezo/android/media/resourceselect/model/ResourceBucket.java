/*
 * Groups resources under a bucket name, builds each M_Resource from a media record and can sort
 * the group newest first. The list is final and handed out directly, so callers can change it
 * through getResList as well as addItem. count is a separate public field that addItem does not
 * update.
 */
package net.fenrezo.android.media.resourceselect.model;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

/**
 * 用于按文件夹归档处理后的资源
 */

public class ResourceBucket implements Serializable {

    private static final long serialVersionUID = -6930574978158998742L;

    public String bucketName;
    public int count = 0;

    private final List<M_Resource> mResList = new ArrayList<M_Resource>();

    @NonNull
    public List<M_Resource> getResList() {
        return mResList;
    }

    /**
     * Orders by modifyDate descending. With dates 5 and 9, the item dated 9 comes first. Equal
     * dates compare as 0, and Collections.sort is stable, so those items keep their insertion
     * order.
     */
    public void sortList() {
        Collections.sort(mResList, new Comparator<M_Resource>() {
            @Override
            public int compare(M_Resource o1, M_Resource o2) {
                if (o2.modifyDate == o1.modifyDate) {
                    return 0;
                }
                return o2.modifyDate > o1.modifyDate ? 1 : -1;
            }
        });
    }

    /**
     * Matches against each resource's available path or URL.
     */
    public boolean contains(String path) {
        return ResourceSelectUtils.simpleContainsPath(mResList, path);
    }

    /**
     * mediaId 1 sets file type "6" and mediaId 2 sets "4"; any other value derives the type from
     * the file path's extension. The resource is appended, not deduplicated.
     */
    public M_Resource addItem(String resId, String filePath, long modifyDate, int mediaId) {
        M_Resource res = new M_Resource();
        res.setMediaId(ConvertUtil.toIntForServer(resId));
        res.setPath(new File(filePath));
        if (mediaId == 1) {
            res.setFileType("6");
        } else if (mediaId == 2) {
            res.setFileType("4");
        } else {
            res.setFileType(XLFileExtension.getFileType(filePath));
        }
        res.modifyDate = modifyDate;
        mResList.add(res);
        return res;
    }
}
