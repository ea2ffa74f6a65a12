package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Answer of block/mkfile: the key of the file made from the blocks.
 */
public class Re_BlockComplete implements IExpectApiResult {
    public boolean status;
    public int error;
    public String fileKey;
    public String extParam;
}
