/*
 * Response holder pairing a block md5, carried in fileKey, with an exist flag.
 */
package net.fenrezo.commons.upload.model;

import android.text.TextUtils;

import java.util.List;

public class Re_BlockBatchCheck {
    public List<BlockBatchCheckModel> data;

    public boolean isBlockExist(String blockMd5) {
        boolean isExist = false;
        // Linear scan in which the first entry whose fileKey equals blockMd5 decides; no match
        // leaves the result false.
        for (int i = 0; i < data.size(); i++) {
            BlockBatchCheckModel model = data.get(i);
            if (TextUtils.equals(blockMd5, model.fileKey)) {
                isExist = model.exist;
                break;
            }
        }

        return isExist;
    }

    public static class BlockBatchCheckModel{
        public String fileKey;

        public boolean exist;
    }
}
