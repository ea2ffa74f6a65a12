package net.fenrezo.android.common.compress.info;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.FileUploadedInfoTableDao;

import org.greenrobot.greendao.DaoException;

//本地上传之后的文件的信息，通过上传文件的md5来标记已经上传的文件
public class FileUploadedInfoTable {

    public String fileMd5;
    public String serverFileKey;

    public FileUploadedInfoTable(String fileMd5, String serverFileKey) {
        this.fileMd5 = fileMd5;
        this.serverFileKey = serverFileKey;
    }

    /**
     * Both session fields are transient, so a deserialized copy comes back detached and needs a
     * session before refresh, update or delete.
     */
    private transient DaoSession daoSession;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    private transient FileUploadedInfoTableDao myDao;


    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // myDao stays null after either constructor until __setDaoSession gets a non-null session,
        // so this fails early instead of with a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and refresh, update and delete throw until a session
        // is set again.
        myDao = daoSession != null ? daoSession.getFileUploadedInfoTableDao() : null;
    }

    public FileUploadedInfoTable() {
    }

    public String getServerFileKey() {
        return this.serverFileKey;
    }

    public void setServerFileKey(String serverFileKey) {
        this.serverFileKey = serverFileKey;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
