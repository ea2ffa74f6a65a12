package net.fenrezo.android.common.upload.model;

import net.fenrezo.android.core.http.IExpectApiResult;

/**
 * Answer of block/init: the host to put the blocks to and the token of this upload.
 */
public class Re_BlockInit implements IExpectApiResult {
    public boolean status;
    public int error;
    public String host;
    public String savetoken;
}
