package net.fenrezo.android.common.upload.model;

/**
 * One block of a file in a block upload: the file, the block's MD5 and its index.
 */
public class BlockInfoModel {
    public String path;
    public String md5;
    public int blockIndex;

    public BlockInfoModel() {
    }

    public BlockInfoModel(String path, String md5, int blockIndex) {
        this.path = path;
        this.md5 = md5;
        this.blockIndex = blockIndex;
    }
}
