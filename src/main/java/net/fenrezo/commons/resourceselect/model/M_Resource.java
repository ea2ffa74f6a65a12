/*
 * Describes one selectable media file, local or remote, as a serializable bean of mostly string
 * fields: path or url, name, type codes, size, duration, resolution and thumbnail. The audio
 * factories and the setPath(File) overload fill several fields at once, and the latter reads name,
 * extension and size straight from disk. toMap and toJson flatten the same fields into
 * camelCase-keyed maps. Equality is keyed on url, and diskId, fileId, path and filekey can only
 * rule a match out.
 */
package net.fenrezo.commons.resourceselect.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FileUtil;

public class M_Resource implements Serializable {
    private String path;//路径
    private String filename;//文件名
    private String fileId;
    private String fileFlag;
    private String studentName;
    private String sort;//排序
    private String resourceType;
    private int mediaId;//媒体id
    private String diskId;
    private String filekey;
    private String mediaData;//媒体信息
    /**
     * Type code kept as a string; in the shown code 4 means video (isVideo), the audio factories
     * write 5, and ResourceSelectUtils maps 6 to image items.
     */
    private String filetype;//类型1
    private String fileextension;//类型2
    private String filesize;//大小
    /**
     * Duration as a string; getAudioTime and setAudioTime read and write this same field as a
     * long.
     */
    private String totaltime;//时长
    private String resolution;//分辨率
    private String smallurl;//小图
    private String fileClass;
    private String url;
    /**
     * The selection flag and local thumbnail path are public and are not exported by toMap or
     * toJson.
     */
    public boolean isSelected;
    public String mLocalThumbPath;

    /**
     * Builds an audio resource from a local file: name and extension come from the path, type is
     * set to 5 and the size is read from disk, so a missing file yields size "0" because
     * File.length returns 0.
     */
    public static M_Resource fromAudioPath(String audioPath, String audioTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(audioPath);
        resource.setFilename(FileUtil.getFileFullNameByPath(audioPath));
        resource.setFileextension(XLFileExtension.getFileExtension(audioPath));
        resource.setFiletype("5");
        resource.setFilesize(String.valueOf(new File(audioPath).length()));
        resource.setTotaltime(audioTime);
        return resource;
    }

    /**
     * Remote counterpart of fromAudioPath: same type 5 and duration, but the url goes into path
     * and no size is set, since there is no local file to measure.
     */
    public static M_Resource fromAudioUrl(String audioUrl, String audioTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(audioUrl);
        resource.setFilename(FileUtil.getFileFullNameByUrl(audioUrl));
        resource.setFileextension(XLFileExtension.getFileExtension(audioUrl));
        resource.setFiletype("5");
        resource.setTotaltime(audioTime);
        return resource;
    }


    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    /**
     * Unlike setPath(String), this overload also overwrites extension, name and size from the
     * file; e.g. a 2048-byte file gives filesize "2048", and a file that does not exist gives "0".
     */
    public void setPath(File file) {
        path = file.getPath();
        fileextension = CacheFileUtils.getFileType(file);
        filename = file.getName();
        filesize = file.length() + "";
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

    /**
     * Parses totaltime through ConvertUtil.toLong; setAudioTime stores the value back as its
     * decimal string, e.g. 15000 becomes "15000".
     */
    public long getAudioTime() {
        return ConvertUtil.toLong(totaltime);
    }

    public void setAudioTime(long audioTime) {
        this.totaltime = audioTime + "";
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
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


    //扩展

    public boolean isResource() {
        // True when either a remote url or a local path is present, with empty strings counting as
        // absent.
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(path);
    }

    public boolean isVideo() {
        return "4".equals(getFiletype());
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileClass() {
        return fileClass;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }

    public boolean isTape() {
        return CommonUtil.isOne(fileClass);
    }

    public String getLocalThumbPath() {
        return mLocalThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        mLocalThumbPath = localThumbPath;
    }

    /**
     * 有本地缩略图时返回缩略图路径，
     * 否则返回本地路径
     */
    public String getLocalThumbOrSource() {
        // When the thumbnail is empty the path is returned unchecked, so the result may still be
        // null.
        return TextUtils.isEmpty(mLocalThumbPath) ? path : mLocalThumbPath;
    }

    /**
     * Prefers the local path over the url and returns an empty string, never null, when both are
     * empty; ResourceSelectUtils.getAvailablePath instead falls back to the raw url.
     */
    public String getAvailablePathOrUrl() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return "";
        }
    }


    /**
     * Keys are camelCase and differ from some field names (fileKey, fileExtension); fileId is left
     * out here but included by toJson, and null fields are still put as null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("diskId", diskId);
        map.put("fileKey", filekey);
        map.put("resourceType", resourceType);
        map.put("fileExtension", fileextension);
        map.put("fileType", filetype);
        map.put("fileSize", filesize);
        map.put("fileName", filename);
        map.put("totalTime", totaltime);
        map.put("resolution", resolution);
        map.put("smallUrl", smallurl);
        map.put("url", url);
        return map;
    }

    public HashMap toJson() {
        HashMap map = new HashMap();
        map.put("fileId", fileId);
        map.put("diskId", diskId);
        map.put("fileKey", filekey);
        map.put("resourceType", resourceType);
        map.put("fileExtension", fileextension);
        map.put("fileType", filetype);
        map.put("fileSize", filesize);
        map.put("fileName", filename);
        map.put("totalTime", totaltime);
        map.put("resolution", resolution);
        map.put("smallUrl", smallurl);
        map.put("url", url);
        return map;
    }

    /**
     * Each of diskId, fileId, path and filekey can only veto equality when set on both sides with
     * differing values; after that both urls must be non-null and equal. E.g. url "u" with diskId
     * "1" equals url "u" with diskId null, but not url "u" with diskId "2", and two distinct
     * objects without a url are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_Resource that = (M_Resource) o;

        if (diskId != null && that.diskId != null && !diskId.equals(that.diskId))
            return false;
        if (fileId != null && that.fileId != null && !fileId.equals(that.fileId))
            return false;
        if (path != null && that.path != null && !path.equals(that.path)) return false;
        if (filekey != null && that.filekey != null && !filekey.equals(that.filekey))
            return false;
        return url != null && that.url != null && url.equals(that.url);
    }

    /**
     * Hashing only the url stays consistent with equals, which requires equal non-null urls; a
     * null url hashes to 0.
     */
    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
