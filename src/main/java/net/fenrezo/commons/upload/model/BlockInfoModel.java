/*
 * Holds a block's path and md5 together with its block index.
 */
package net.fenrezo.commons.upload.model;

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
