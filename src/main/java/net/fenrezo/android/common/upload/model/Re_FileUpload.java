package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Answer of upload: the key (URL) of the stored file.
 */
public class Re_FileUpload implements IExpectApiResult {
    public boolean status;
    public int error;
    public String fileKey;
    public String extParam;
}
