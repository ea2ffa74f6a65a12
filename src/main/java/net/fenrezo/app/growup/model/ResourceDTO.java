/*
 * Copies the seven upload fields of an M_Resource into a Serializable value with getters only, so
 * a log's files can be sent inside it.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A file of a growth log as it is sent: the uploaded file's key and address, its kind and name.
 */
public class ResourceDTO implements Serializable {
    private String fileKey;
    private String fileType;
    private String url;
    private String smallUrl;
    private String fileName;
    private String fileExtension;
    /**
     * Kept as the string M_Resource gives, not parsed into a number.
     */
    private String totalTime;

    /**
     * Reads each field once, so later changes to the M_Resource do not show here. A null resource
     * throws NullPointerException.
     */
    public ResourceDTO(M_Resource resource) {
        fileKey = resource.getFileKey();
        fileType = resource.getFileType();
        url = resource.getUrl();
        smallUrl = resource.getSmallUrl();
        fileName = resource.getFileName();
        fileExtension = resource.getFileExtension();
        totalTime = resource.getTotalTime();
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUrl() {
        return url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getTotalTime() {
        return totalTime;
    }
}
