/*
 * Serializable record describing one attached file: key, URLs, name, extension, type, class and
 * status codes, duration, size, sort order and upload time, with no behaviour.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class FileReSourceDTO implements Serializable {
    public int fileClass;
    public int fileDuration;
    public int fileStatus;
    public int fileType;
    public String fileKey;
    public String fileUrl;
    public String fileName;
    public String fileSmallUrl;
    public String extension;
    public int isCloudDisk;
    public int size;
    public int sort;
    public long uploadTime;
}
