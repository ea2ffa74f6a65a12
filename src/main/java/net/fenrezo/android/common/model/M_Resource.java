/*
 * Describes one courseware resource file, which may be held in the cloud (fileId, diskId, fileKey,
 * url) or locally (path, thumbnail path and size). Numeric facts such as size and duration are
 * kept as strings. Fields and getters marked serialize = false stay out of fastjson output. toJson
 * builds a separate map of the shared fields. Helper getters pick a fallback: path before url,
 * source MD5 before compressed MD5, and thumbnail before path. Equality lets missing ids pass and
 * requires matching urls.
 */
package net.fenrezo.android.common.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.ConvertUtil;

//课件资源文件

/**
 * "fileId":"b2c5f1e8-b8f9-46ee-8cb5-1ba52a0986e6","resourceType":"1","fileClass":"video","fileExtension":"mp4","fileType":"re_1","fileKey":"afaeb64ad2e6adc8396a374703ce021c",
 * "smallUrl":"","startTime":"0","endTime":"0","totalTime":"01:55","fileSize":"269211740","fileName":"很好的视频.mp4"
 * "path":"/sdcard/educationyun/recordedAudio/2016-01-13 14-01-34.mp3"<p/>
 * fileId 优先于 path 优先于 url
 */
public class M_Resource implements Serializable {
    /**
     * Excluded from fastjson serialization, so it only lives in memory or in Java serialization.
     */
    @JSONField(serialize = false)
    private int mediaId;
    private String diskId;
    private String fileId;
    private String fileClass;
    private String fileType;
    private String fileExtension;
    private String fileKey;
    private String url;

    /**
     * 本地视频生成的缩略图文件
     */
    private String mLocalThumbPath;

    /**
     * 本地视频缩略图文件大小
     */
    private long mLocalThumbFileSize;


    private String smallUrl;
    private String fileSize;
    private String fileName;// 文件名
    private String path;// 文件路径
    private String sort;
    private String resourceType;
    private String totalTime;//音频 视频 时间百分比

    @JSONField(serialize = false)
    private String sourceMd5;

    //压缩图的Md5
    @JSONField(serialize = false)
    private String fileMd5;

    //本地编辑压缩的时候才需要设置
    @JSONField(serialize = false)
    public int compressResolution;

    @JSONField(serialize = false)
    public long modifyDate;

    //本地选择的利益
    @JSONField(serialize = false)
    public boolean isSelected;

    public M_Resource() {
    }

    /**
     * Fills path, extension, name and size from one File; File.length gives 0 for a missing file,
     * so the size becomes "0" there.
     */
    public void setPath(File file) {
        path = file.getPath();
        fileExtension = XLFileExtension.getFileExtension(file.getName());
        fileName = file.getName();
        fileSize = "" + file.length();
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Reads and writes the same totalTime string as getTotalTime; setAudioTime(115) stores "115".
     */
    public long getAudioTime() {
        return ConvertUtil.toLong(totalTime);
    }

    public void setAudioTime(long audioTime) {
        totalTime = audioTime + "";
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike setUrl, this also derives the extension and file name from the URL, overwriting any
     * earlier values.
     */
    public void setCloudUrl(String url) {
        this.url = url;
        fileExtension = XLFileExtension.getFileExtension(url);
        fileName = FileUtil.getFileFullNameByPath(url);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    @JSONField(serialize = false)
    public String getLocalThumbOrSource() {
        // An empty or null thumbnail path falls back to the file path.
        return TextUtils.isEmpty(mLocalThumbPath) ? path : mLocalThumbPath;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    @JSONField(serialize = false)
    public String getAvailablePathOrUrl() {
        // Never returns null; with neither path nor url set, the empty string is returned.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return "";
    }

    @JSONField(serialize = false)
    public String getLocalThumbPath() {
        return mLocalThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        mLocalThumbPath = localThumbPath;
    }

    @JSONField(serialize = false)
    public long getLocalThumbFileSize() {
        return mLocalThumbFileSize;
    }

    public void setLocalThumbFileSize(long localThumbFileSize) {
        mLocalThumbFileSize = localThumbFileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @JSONField(serialize = false)
    public String getSourceOrCompressedMd5() {
        // The source MD5 wins whenever it is non-empty; otherwise the compressed-image MD5 is
        // returned, which may itself be null.
        if (!TextUtils.isEmpty(sourceMd5)) {
            return sourceMd5;
        }
        return fileMd5;
    }

    @JSONField(serialize = false)
    public
    @NonNull
    String getDecodedFileName() {
        // With no stored name, it takes the last path segment of the local path, or failing that
        // of the url.
        String fileFullName = getFileName();
        if (TextUtils.isEmpty(fileFullName)) {
            if (!TextUtils.isEmpty(path)) {
                fileFullName = FileUtil.getFileFullNameByPath(path);
            } else {
                fileFullName = FileUtil.getFileFullNameByUrl(url);
            }
        }
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }

        try {
            // Uses the one-argument URLDecoder.decode with the platform default charset; for
            // example, "a%20b.mp4" becomes "a b.mp4", and a plus sign also becomes a space.
            return URLDecoder.decode(fileFullName);
        } catch (Exception e) {
            // A malformed escape makes decode throw, and the raw name is returned unchanged.
            return fileFullName;
        }
    }

    /**
     * Raw HashMap of eleven string fields; path, mediaId, both MD5 values and the local-only
     * fields are left out.
     */
    public HashMap toJson() {
        HashMap<String, String> ret = new HashMap<>();
        ret.put("fileId", fileId);
        ret.put("diskId", diskId);
        ret.put("fileKey", fileKey);
        ret.put("resourceType", resourceType);
        ret.put("fileExtension", fileExtension);
        ret.put("fileType", fileType);
        ret.put("fileSize", fileSize);
        ret.put("fileName", fileName);
        ret.put("totalTime", totalTime);
        ret.put("smallUrl", smallUrl);
        ret.put("url", url);
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared exactly, so a subclass instance never equals a plain M_Resource.
        if (o == null || getClass() != o.getClass()) return false;

        M_Resource that = (M_Resource) o;

        // Each of these four ids only rejects when both sides have a value and they differ; a null
        // on either side skips that check.
        if (diskId != null && that.diskId != null && !diskId.equals(that.diskId))
            return false;
        if (fileId != null && that.fileId != null && !fileId.equals(that.fileId))
            return false;
        if (path != null && that.path != null && !path.equals(that.path))
            return false;
        if (fileKey != null && that.fileKey != null && !fileKey.equals(that.fileKey))
            return false;
        // The url must be set on both sides and match, so two resources with the same fileId but
        // no url are unequal, while two with equal urls and no other ids are equal.
        return url != null && that.url != null && url.equals(that.url);
    }

    /**
     * Uses only url, the one field that equals always requires to match.
     */
    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
