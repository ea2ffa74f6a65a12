package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Answer of block/bput: whether the block was stored.
 */
public class Re_BlockUpload implements IExpectApiResult {
    public boolean status;
    public int error;
}
