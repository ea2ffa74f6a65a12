/*
 * Holds the descriptive fields of one M_Resource in a Serializable object and converts between the
 * two forms. setResource copies fields in, toResource builds a new M_Resource from the same
 * fields, and toResHelperList applies setResource across a list. position and mediaData live only
 * in this class and are not carried in either direction. getId gives one identifier, preferring
 * the disk id over the media id, and setPath(File) fills the file-derived fields straight from the
 * file.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Implementing Serializable lets a list of these be passed whole where M_Resource objects cannot
 * be.
 */
public class ResourceHelper implements Serializable {
    private String path;
    private String smallurl;
    private String diskId;
    private String url;
    private String filekey;
    private String filetype;
    private String fileextension;
    private String filesize;
    private String totaltime;
    private String resolution;
    private String filename;
    private String resourceType;
    /**
     * Defaults to 0 when never set; getId falls back to it when diskId is empty.
     */
    private int mediaId;
    /**
     * Only set through its own setter; neither conversion reads or writes it.
     */
    private int position;
    /**
     * Not copied by setResource or toResource.
     */
    private String mediaData;
    private String fileFlag;
    private String fileClass;

    /**
     * Returns a new list with one helper per resource, in the same order, and an empty list when
     * CommonUtil.isEmpty judges the input empty.
     */
    public static ArrayList<ResourceHelper> toResHelperList(List<M_Resource> mediaList) {
        ArrayList<ResourceHelper> resourceHelpers = new ArrayList<>();

        if (!CommonUtil.isEmpty(mediaList)) {
            for (M_Resource media : mediaList) {
                ResourceHelper res = new ResourceHelper();
                res.setResource(media);
                resourceHelpers.add(res);
            }
        }

        return resourceHelpers;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    /**
     * Copies fifteen fields from the resource; a null resource throws a NullPointerException on
     * the first getter call.
     */
    public void setResource(M_Resource resource) {
        setMediaId(resource.getMediaId());
        setPath(resource.getPath());
        setFileextension(resource.getFileextension());
        setFiletype(resource.getFiletype());
        setFilesize(resource.getFilesize());
        setUrl(resource.getUrl());
        setResourceType(resource.getResourceType());
        setDiskId(resource.getDiskId());
        setFilekey(resource.getFilekey());
        setFilename(resource.getFilename());
        setTotaltime(resource.getTotaltime());
        setResolution(resource.getResolution());
        setSmallurl(resource.getSmallurl());
        setFileFlag(resource.getFileFlag());
        setFileClass(resource.getFileClass());
    }

    /**
     * Builds a new M_Resource from the same fifteen fields setResource fills, so a round trip
     * through both keeps those fields but drops position and mediaData.
     */
    public M_Resource toResource() {
        M_Resource resource = new M_Resource();
        resource.setMediaId(getMediaId());
        resource.setDiskId(getDiskId());
        resource.setFileextension(getFileextension());
        resource.setPath(getPath());
        resource.setResourceType(getResourceType());
        resource.setFilesize(getFilesize());
        resource.setFiletype(getFiletype());
        resource.setUrl(getUrl());
        resource.setFilekey(getFilekey());
        resource.setFilename(getFilename());
        resource.setTotaltime(getTotaltime());
        resource.setResolution(getResolution());
        resource.setSmallurl(getSmallurl());
        resource.setFileFlag(getFileFlag());
        resource.setFileClass(getFileClass());
        return resource;
    }

    public String getType() {
        return getResourceType();
    }

    /**
     * Returns the disk id when it is non-empty, else the media id as text; for example a null
     * diskId with mediaId 42 yields "42".
     */
    public String getId() {
        return !TextUtils.isEmpty(getDiskId()) ? getDiskId() : getMediaId() + "";
    }

    public String getFileClass() {
        return fileClass;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Overwrites path, filename, extension and size from the file itself; a null file throws a
     * NullPointerException.
     */
    public void setPath(File file) {
        this.path = file.getPath();
        this.filename = file.getName();
        this.fileextension = CacheFileUtils.getFileType(file);
        // File.length() returns 0 for a missing file, so the size becomes "0" in that case.
        this.filesize = "" + file.length();
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFileextension() {
        return fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaData() {
        return mediaData;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }
}
