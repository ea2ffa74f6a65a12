/*
 * Plain bean that pairs a request string with its stored result and a numeric status. It has a
 * transient DaoSession slot filled through __setDaoSession.
 */
package net.fenrezo.greendao.entity;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A cached tag-words request, its result and status.
 */
public class LocateTagWords {

    private String request;
    private String result;
    /**
     * status is a long whose values are not defined here, and setStatus accepts any value.
     */
    private long status;

    /**
     * transient, so Java serialization skips the session.
     */
    private transient DaoSession daoSession;

    public LocateTagWords() {
    }

    public LocateTagWords(String request, String result, long status) {
        this.request = request;
        this.result = result;
        this.status = status;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
