package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * The plain answer of the upload servers: status, and the stored file's key or the upload's token.
 */
public class ResultJson implements IExpectApiResult {
    private String status;
    private String fileKey;
    private String saveToken;
    /** The host the blocks of a block upload go to. */
    private String host;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getSaveToken() {
        return saveToken;
    }

    public void setSaveToken(String saveToken) {
        this.saveToken = saveToken;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
