/*
 * Response holder: status, error code, resulting fileKey and extParam.
 */
package net.fenrezo.commons.upload.model;

public class Re_FileUpload {
    public boolean status;
    public int error;
    public String fileKey;
    public String extParam;
}
