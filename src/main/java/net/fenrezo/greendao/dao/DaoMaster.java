/*
 * Defines schema version 17 and the fourteen entity tables of this database. createAllTables and
 * dropAllTables run each DAO's static DDL in one fixed order. The constructor registers the same
 * fourteen DAO classes, and newSession passes their configs to a DaoSession. OpenHelper creates
 * every table when the database file is new; DevOpenHelper drops and recreates every table on
 * upgrade, losing all rows.
 */
package net.fenrezo.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every helper. When the version stored in the file is lower, the helper calls
     * onUpgrade with the old version and 17, so this must be raised whenever a table definition
     * changes.
     */
    public static final int SCHEMA_VERSION = 17;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LocalFilesDao.createTable(db, ifNotExists);
        FileBlockInfoTableDao.createTable(db, ifNotExists);
        YunWordMp3InfoDao.createTable(db, ifNotExists);
        ImageCacheEntityDao.createTable(db, ifNotExists);
        ServerContactParentDao.createTable(db, ifNotExists);
        LocateTagWordsDao.createTable(db, ifNotExists);
        ServerContactUserDao.createTable(db, ifNotExists);
        NormalEnglishWordsScoreDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
        VideoCacheRecordDao.createTable(db, ifNotExists);
        FileUploadedInfoTableDao.createTable(db, ifNotExists);
        M_UserDao.createTable(db, ifNotExists);
        XLLoginDao.createTable(db, ifNotExists);
        M_ChildDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        LocalFilesDao.dropTable(db, ifExists);
        FileBlockInfoTableDao.dropTable(db, ifExists);
        YunWordMp3InfoDao.dropTable(db, ifExists);
        ImageCacheEntityDao.dropTable(db, ifExists);
        ServerContactParentDao.dropTable(db, ifExists);
        LocateTagWordsDao.dropTable(db, ifExists);
        ServerContactUserDao.dropTable(db, ifExists);
        NormalEnglishWordsScoreDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
        VideoCacheRecordDao.dropTable(db, ifExists);
        FileUploadedInfoTableDao.dropTable(db, ifExists);
        M_UserDao.dropTable(db, ifExists);
        XLLoginDao.dropTable(db, ifExists);
        M_ChildDao.dropTable(db, ifExists);
    }

    /**
     * Opens the database through a {@link DevOpenHelper} and returns a new session on it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens the database through DevOpenHelper, so an older schema version on disk loses every
        // table. The helper is not kept, so it cannot be closed through this method.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registration fills daoConfigMap, which DaoSession reads by DAO class. A DAO left out here
     * makes daoConfigMap.get return null and the DaoSession constructor throw, so a new DAO must
     * be added here, in createAllTables, in dropAllTables and in DaoSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocalFilesDao.class);
        registerDaoClass(FileBlockInfoTableDao.class);
        registerDaoClass(YunWordMp3InfoDao.class);
        registerDaoClass(ImageCacheEntityDao.class);
        registerDaoClass(ServerContactParentDao.class);
        registerDaoClass(LocateTagWordsDao.class);
        registerDaoClass(ServerContactUserDao.class);
        registerDaoClass(NormalEnglishWordsScoreDao.class);
        registerDaoClass(VersionDao.class);
        registerDaoClass(VideoCacheRecordDao.class);
        registerDaoClass(FileUploadedInfoTableDao.class);
        registerDaoClass(M_UserDao.class);
        registerDaoClass(XLLoginDao.class);
        registerDaoClass(M_ChildDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Always passes SCHEMA_VERSION, so subclasses cannot open the file at another version.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a database that has no schema yet, so ifNotExists is false.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops and recreates every table whatever the old version was. An upgrade from 16 to
            // 17 leaves all fourteen tables empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
