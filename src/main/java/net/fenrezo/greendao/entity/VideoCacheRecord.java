package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A cached video: its remote URL, local path and when it was cached.
 */
public class VideoCacheRecord {

    private String videoRemoteUrl;
    private String localPath;
    private long createTime;

    private transient DaoSession daoSession;

    public VideoCacheRecord() {
    }

    public VideoCacheRecord(String videoRemoteUrl, String localPath, long createTime) {
        this.videoRemoteUrl = videoRemoteUrl;
        this.localPath = localPath;
        this.createTime = createTime;
    }

    public String getVideoRemoteUrl() {
        return videoRemoteUrl;
    }

    public void setVideoRemoteUrl(String videoRemoteUrl) {
        this.videoRemoteUrl = videoRemoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
