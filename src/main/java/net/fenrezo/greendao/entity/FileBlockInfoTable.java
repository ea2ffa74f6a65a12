package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * The uploaded blocks of a file being uploaded in blocks, as JSON, by its file key.
 */
public class FileBlockInfoTable {

    private String fileKey;
    private String blockInfoJson;

    private transient DaoSession daoSession;

    public FileBlockInfoTable() {
    }

    public FileBlockInfoTable(String fileKey, String blockInfoJson) {
        this.fileKey = fileKey;
        this.blockInfoJson = blockInfoJson;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getBlockInfoJson() {
        return blockInfoJson;
    }

    public void setBlockInfoJson(String blockInfoJson) {
        this.blockInfoJson = blockInfoJson;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
