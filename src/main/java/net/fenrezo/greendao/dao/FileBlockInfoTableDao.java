/*
 * Maps FileBlockInfoTable entities to the FILE_BLOCK_INFO_TABLE table with two text columns: the
 * caller-supplied primary key FILE_KEY and BLOCK_INFO_JSON. DaoMaster calls its static DDL
 * methods. Both bindValues versions write fields to statements by position, and the read methods
 * rebuild entities from a cursor starting at a column offset. The file key doubles as the entity
 * key, and SQLite's row id is not used.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.FileBlockInfoTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class FileBlockInfoTableDao extends AbstractDao<FileBlockInfoTable, String> {

    public static final String TABLENAME = "FILE_BLOCK_INFO_TABLE";

    /**
     * Properties of entity FileBlockInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and statement binding position 1. The true flag
         * marks the primary key that XLDataBaseManager.queryById looks for, and the name "fileKey"
         * is what queryByValue matches.
         */
        public final static Property FileKey = new Property(0, String.class, "fileKey", true, "FILE_KEY");
        public final static Property BlockInfoJson = new Property(1, String.class, "blockInfoJson", false,
                "BLOCK_INFO_JSON");
    }

    private DaoSession daoSession;


    public FileBlockInfoTableDao(DaoConfig config) {
        super(config);
    }

    public FileBlockInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an already existing table is skipped instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_BLOCK_INFO_TABLE\" (" +
                "\"FILE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileKey
                "\"BLOCK_INFO_JSON\" TEXT);"); // 1: blockInfoJson
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_BLOCK_INFO_TABLE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileBlockInfoTable entity) {
        // Clearing first leaves a null field bound as NULL instead of the previous entity's value
        // when the statement is reused. A null fileKey therefore fails the NOT NULL primary key on
        // insert.
        stmt.clearBindings();

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }

        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileBlockInfoTable entity) {
        // Same positions as the DatabaseStatement version: 1 for fileKey, 2 for blockInfoJson.
        stmt.clearBindings();

        String fileKey = entity.getFileKey();
        if (fileKey != null) {
            stmt.bindString(1, fileKey);
        }

        String blockInfoJson = entity.getBlockInfoJson();
        if (blockInfoJson != null) {
            stmt.bindString(2, blockInfoJson);
        }
    }

    @Override
    protected final void attachEntity(FileBlockInfoTable entity) {
        // The base class attaches the entity first, and then the entity gets this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key sits at
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FileBlockInfoTable readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so reordering columns requires changing both
        // this and the Properties ordinals.
        FileBlockInfoTable entity = new FileBlockInfoTable(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // blockInfoJson
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FileBlockInfoTable entity, int offset) {
        // Overwrites an existing instance in place, setting a field to null when its column is
        // NULL.
        entity.setFileKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBlockInfoJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(FileBlockInfoTable entity, long rowId) {
        // The row id is ignored because the key is the caller's string, not an autoincrement
        // value.
        return entity.getFileKey();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(FileBlockInfoTable entity) {
        if (entity != null) {
            return entity.getFileKey();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(FileBlockInfoTable entity) {
        // An entity whose fileKey is null counts as having no key.
        return entity.getFileKey() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update change a row in place, locating it by FILE_KEY.
        return true;
    }

}
