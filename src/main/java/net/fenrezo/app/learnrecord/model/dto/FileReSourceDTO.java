/*
 * Describes one file: key, type, name, extension, size, duration, full and small URLs, and sort
 * position.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class FileReSourceDTO implements Serializable {
    public String fileKey;
    public int fileType;
    public String fileName;
    public String extension;
    /**
     * The size, duration and sort fields are strings.
     */
    public String size;
    public String fileDuration;
    public String fileUrl;
    public String fileSmallUrl;
    public String sort;
}
