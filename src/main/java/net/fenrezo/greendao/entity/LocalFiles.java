/*
 * Holds one downloaded file's URL, local path, total size and downloaded size as a plain bean. It
 * also has a transient DaoSession slot that is filled through __setDaoSession.
 */
package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A downloaded file: its URL, local path, total and downloaded size.
 */
public class LocalFiles {

    private String fileurl;
    private String filepath;
    /**
     * Both sizes are long, so byte counts above the int range fit. Neither setter compares the two
     * sizes, so callers keep downloadsize within totalsize themselves.
     */
    private long totalsize;
    private long downloadsize;

    /**
     * transient keeps the session out of Java serialization. It is set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;

    public LocalFiles() {
    }

    public LocalFiles(String fileurl, String filepath, long totalsize, long downloadsize) {
        this.fileurl = fileurl;
        this.filepath = filepath;
        this.totalsize = totalsize;
        this.downloadsize = downloadsize;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
