/*
 * Builds one unit of work over a database. For each of the fourteen entity types it clones the
 * DaoConfig that DaoMaster registered, gives the clone its own identity scope of the requested
 * type, and creates the DAO on that clone. It then registers each DAO under its entity class, so
 * AbstractDaoSession's generic methods such as insert, update, delete and getDao(Class) can find
 * the right DAO. Cloning keeps the master's template configs untouched, so each session's cache
 * stays separate. clear empties every cache, and the getters return the typed DAOs.
 */
package net.fenrezo.greendao.dao;

import java.util.Map;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.greendao.entity.FileBlockInfoTable;
import net.fenrezo.greendao.entity.ImageCacheEntity;
import net.fenrezo.greendao.entity.LocalFiles;
import net.fenrezo.greendao.entity.LocateTagWords;
import net.fenrezo.greendao.entity.NormalEnglishWordsScore;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;
import net.fenrezo.greendao.entity.VideoCacheRecord;
import net.fenrezo.greendao.entity.YunWordMp3Info;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each copy holds this session's identity scope
     * for one table.
     */
    private final DaoConfig localFilesDaoConfig;
    private final DaoConfig fileBlockInfoTableDaoConfig;
    private final DaoConfig yunWordMp3InfoDaoConfig;
    private final DaoConfig imageCacheEntityDaoConfig;
    private final DaoConfig serverContactParentDaoConfig;
    private final DaoConfig locateTagWordsDaoConfig;
    private final DaoConfig serverContactUserDaoConfig;
    private final DaoConfig normalEnglishWordsScoreDaoConfig;
    private final DaoConfig versionDaoConfig;
    private final DaoConfig videoCacheRecordDaoConfig;
    private final DaoConfig fileUploadedInfoTableDaoConfig;
    private final DaoConfig m_UserDaoConfig;
    private final DaoConfig xLLoginDaoConfig;
    private final DaoConfig m_ChildDaoConfig;

    /**
     * DAOs bound to this session's configs; each is created once in the constructor and never
     * replaced.
     */
    private final LocalFilesDao localFilesDao;
    private final FileBlockInfoTableDao fileBlockInfoTableDao;
    private final YunWordMp3InfoDao yunWordMp3InfoDao;
    private final ImageCacheEntityDao imageCacheEntityDao;
    private final ServerContactParentDao serverContactParentDao;
    private final LocateTagWordsDao locateTagWordsDao;
    private final ServerContactUserDao serverContactUserDao;
    private final NormalEnglishWordsScoreDao normalEnglishWordsScoreDao;
    private final VersionDao versionDao;
    private final VideoCacheRecordDao videoCacheRecordDao;
    private final FileUploadedInfoTableDao fileUploadedInfoTableDao;
    private final M_UserDao m_UserDao;
    private final XLLoginDao xLLoginDao;
    private final M_ChildDao m_ChildDao;

    /**
     * daoConfigMap comes from DaoMaster. Every DAO class looked up below must be registered there,
     * or get returns null and the clone call throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the shared template config that later
        // sessions clone again.
        localFilesDaoConfig = daoConfigMap.get(LocalFilesDao.class)
                .clone();
        // With IdentityScopeType.Session the config gets a cache of loaded entities keyed by
        // primary key; with IdentityScopeType.None it gets no cache.
        localFilesDaoConfig.initIdentityScope(type);

        fileBlockInfoTableDaoConfig = daoConfigMap.get(FileBlockInfoTableDao.class)
                .clone();
        fileBlockInfoTableDaoConfig.initIdentityScope(type);

        yunWordMp3InfoDaoConfig = daoConfigMap.get(YunWordMp3InfoDao.class)
                .clone();
        yunWordMp3InfoDaoConfig.initIdentityScope(type);

        imageCacheEntityDaoConfig = daoConfigMap.get(ImageCacheEntityDao.class)
                .clone();
        imageCacheEntityDaoConfig.initIdentityScope(type);

        serverContactParentDaoConfig = daoConfigMap.get(ServerContactParentDao.class)
                .clone();
        serverContactParentDaoConfig.initIdentityScope(type);

        locateTagWordsDaoConfig = daoConfigMap.get(LocateTagWordsDao.class)
                .clone();
        locateTagWordsDaoConfig.initIdentityScope(type);

        serverContactUserDaoConfig = daoConfigMap.get(ServerContactUserDao.class)
                .clone();
        serverContactUserDaoConfig.initIdentityScope(type);

        normalEnglishWordsScoreDaoConfig = daoConfigMap.get(NormalEnglishWordsScoreDao.class)
                .clone();
        normalEnglishWordsScoreDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class)
                .clone();
        versionDaoConfig.initIdentityScope(type);

        videoCacheRecordDaoConfig = daoConfigMap.get(VideoCacheRecordDao.class)
                .clone();
        videoCacheRecordDaoConfig.initIdentityScope(type);

        fileUploadedInfoTableDaoConfig = daoConfigMap.get(FileUploadedInfoTableDao.class)
                .clone();
        fileUploadedInfoTableDaoConfig.initIdentityScope(type);

        m_UserDaoConfig = daoConfigMap.get(M_UserDao.class)
                .clone();
        m_UserDaoConfig.initIdentityScope(type);

        xLLoginDaoConfig = daoConfigMap.get(XLLoginDao.class)
                .clone();
        xLLoginDaoConfig.initIdentityScope(type);

        m_ChildDaoConfig = daoConfigMap.get(M_ChildDao.class)
                .clone();
        m_ChildDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope. Each receives this session so it
        // can attach it to entities, as FileBlockInfoTableDao.attachEntity does.
        localFilesDao = new LocalFilesDao(localFilesDaoConfig, this);
        fileBlockInfoTableDao = new FileBlockInfoTableDao(fileBlockInfoTableDaoConfig, this);
        yunWordMp3InfoDao = new YunWordMp3InfoDao(yunWordMp3InfoDaoConfig, this);
        imageCacheEntityDao = new ImageCacheEntityDao(imageCacheEntityDaoConfig, this);
        serverContactParentDao = new ServerContactParentDao(serverContactParentDaoConfig, this);
        locateTagWordsDao = new LocateTagWordsDao(locateTagWordsDaoConfig, this);
        serverContactUserDao = new ServerContactUserDao(serverContactUserDaoConfig, this);
        normalEnglishWordsScoreDao = new NormalEnglishWordsScoreDao(normalEnglishWordsScoreDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);
        videoCacheRecordDao = new VideoCacheRecordDao(videoCacheRecordDaoConfig, this);
        fileUploadedInfoTableDao = new FileUploadedInfoTableDao(fileUploadedInfoTableDaoConfig, this);
        m_UserDao = new M_UserDao(m_UserDaoConfig, this);
        xLLoginDao = new XLLoginDao(xLLoginDaoConfig, this);
        m_ChildDao = new M_ChildDao(m_ChildDaoConfig, this);

        // Maps each entity class to its DAO. XLDataBaseManager's getDao(clazz) and the generic
        // insert, update and delete calls depend on this map, so an entity class missing here
        // cannot be used through them.
        registerDao(LocalFiles.class, localFilesDao);
        registerDao(FileBlockInfoTable.class, fileBlockInfoTableDao);
        registerDao(YunWordMp3Info.class, yunWordMp3InfoDao);
        registerDao(ImageCacheEntity.class, imageCacheEntityDao);
        registerDao(ServerContactParent.class, serverContactParentDao);
        registerDao(LocateTagWords.class, locateTagWordsDao);
        registerDao(ServerContactUser.class, serverContactUserDao);
        registerDao(NormalEnglishWordsScore.class, normalEnglishWordsScoreDao);
        registerDao(Version.class, versionDao);
        registerDao(VideoCacheRecord.class, videoCacheRecordDao);
        registerDao(FileUploadedInfoTable.class, fileUploadedInfoTableDao);
        registerDao(M_User.class, m_UserDao);
        registerDao(XLLogin.class, xLLoginDao);
        registerDao(M_Child.class, m_ChildDao);
    }

    /**
     * Empties each cache without touching any rows, so later loads read fresh from the database.
     */
    public void clear() {
        localFilesDaoConfig.clearIdentityScope();
        fileBlockInfoTableDaoConfig.clearIdentityScope();
        yunWordMp3InfoDaoConfig.clearIdentityScope();
        imageCacheEntityDaoConfig.clearIdentityScope();
        serverContactParentDaoConfig.clearIdentityScope();
        locateTagWordsDaoConfig.clearIdentityScope();
        serverContactUserDaoConfig.clearIdentityScope();
        normalEnglishWordsScoreDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
        videoCacheRecordDaoConfig.clearIdentityScope();
        fileUploadedInfoTableDaoConfig.clearIdentityScope();
        m_UserDaoConfig.clearIdentityScope();
        xLLoginDaoConfig.clearIdentityScope();
        m_ChildDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for as long as the session lives.
     */
    public LocalFilesDao getLocalFilesDao() {
        return localFilesDao;
    }

    public FileBlockInfoTableDao getFileBlockInfoTableDao() {
        return fileBlockInfoTableDao;
    }

    public YunWordMp3InfoDao getYunWordMp3InfoDao() {
        return yunWordMp3InfoDao;
    }

    public ImageCacheEntityDao getImageCacheEntityDao() {
        return imageCacheEntityDao;
    }

    public ServerContactParentDao getServerContactParentDao() {
        return serverContactParentDao;
    }

    public LocateTagWordsDao getLocateTagWordsDao() {
        return locateTagWordsDao;
    }

    public ServerContactUserDao getServerContactUserDao() {
        return serverContactUserDao;
    }

    public NormalEnglishWordsScoreDao getNormalEnglishWordsScoreDao() {
        return normalEnglishWordsScoreDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

    public VideoCacheRecordDao getVideoCacheRecordDao() {
        return videoCacheRecordDao;
    }

    public FileUploadedInfoTableDao getFileUploadedInfoTableDao() {
        return fileUploadedInfoTableDao;
    }

    public M_UserDao getM_UserDao() {
        return m_UserDao;
    }

    public XLLoginDao getXLLoginDao() {
        return xLLoginDao;
    }

    public M_ChildDao getM_ChildDao() {
        return m_ChildDao;
    }

}
