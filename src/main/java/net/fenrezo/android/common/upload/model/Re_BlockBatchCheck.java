/*
 * A null list or an MD5 with no matching entry counts as a block the server does not hold.
 */
package net.fenrezo.android.common.upload.model;

import android.text.TextUtils;

import net.fenrezo.android.core.http.IExpectApiResult;

import java.util.List;

/**
 * Answer of block/ExistBlocks: which blocks the upload server already holds.
 */
public class Re_BlockBatchCheck implements IExpectApiResult {
    public List<BlockBatchCheckModel> data;

    public boolean isBlockExist(String blockMd5) {
        if (data == null) {
            return false;
        }
        for (BlockBatchCheckModel model : data) {
            // The first entry with this key decides; TextUtils.equals also matches two nulls.
            if (TextUtils.equals(blockMd5, model.fileKey)) {
                return model.exist;
            }
        }
        return false;
    }

    public static class BlockBatchCheckModel {
        public String fileKey;
        public boolean exist;
    }
}
