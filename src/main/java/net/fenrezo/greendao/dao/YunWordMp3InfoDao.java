/*
 * Persists YunWordMp3Info records in a three-column SQLite table through greenDAO's AbstractDao.
 * Each record has a text key enId and an optional path and ekCode. bindValues copies the three
 * getters into statement parameters 1 to 3 and skips nulls. The readEntity methods turn cursor
 * columns offset to offset+2 back into an entity, either through its constructor or through its
 * setters. This class stores no DaoSession of its own. Column order must match across Properties,
 * CREATE TABLE, the bind indexes and the cursor offsets.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.YunWordMp3Info;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "YUN_WORD_MP3_INFO", in the form of the generated DAOs beside it.
 */
public class YunWordMp3InfoDao extends AbstractDao<YunWordMp3Info, String> {

    public static final String TABLENAME = "YUN_WORD_MP3_INFO";

    public static class Properties {
        public final static Property EnId = new Property(0, String.class, "enId", true, "EN_ID");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property EkCode = new Property(2, String.class, "ekCode", false, "EK_CODE");
    }

    public YunWordMp3InfoDao(DaoConfig config) {
        super(config);
    }

    public YunWordMp3InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only EN_ID is NOT NULL. PATH and EK_CODE may hold NULL, which is why every column is
        // read through an isNull check below.
        db.execSQL("CREATE TABLE " + constraint + "\"YUN_WORD_MP3_INFO\" (" +
                "\"EN_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: enId
                "\"PATH\" TEXT," + // 1: path
                "\"EK_CODE\" TEXT);"); // 2: ekCode
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YUN_WORD_MP3_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YunWordMp3Info entity) {
        // Cleared so a reused statement carries nothing over. A null getter result leaves its
        // parameter unbound, so a null path or ekCode is stored as NULL.
        stmt.clearBindings();
        if (entity.getEnId() != null) {
            stmt.bindString(1, entity.getEnId());
        }
        if (entity.getPath() != null) {
            stmt.bindString(2, entity.getPath());
        }
        if (entity.getEkCode() != null) {
            stmt.bindString(3, entity.getEkCode());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, YunWordMp3Info entity) {
        // Uses the same mapping as the DatabaseStatement variant: enId to index 1, path to 2 and
        // ekCode to 3.
        stmt.clearBindings();
        if (entity.getEnId() != null) {
            stmt.bindString(1, entity.getEnId());
        }
        if (entity.getPath() != null) {
            stmt.bindString(2, entity.getPath());
        }
        if (entity.getEkCode() != null) {
            stmt.bindString(3, entity.getEkCode());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public YunWordMp3Info readEntity(Cursor cursor, int offset) {
        // Columns are passed to the constructor in the order enId, path, ekCode. For example, a
        // row whose PATH is NULL produces an entity with a null path and the other two values as
        // stored.
        return new YunWordMp3Info(
                cursor.isNull(offset) ? null : cursor.getString(offset), // enId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // ekCode
        );
    }

    @Override
    public void readEntity(Cursor cursor, YunWordMp3Info entity, int offset) {
        // Overwrites all three fields of the given entity, including with null, so none of its
        // previous values remain.
        entity.setEnId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEkCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(YunWordMp3Info entity, long rowId) {
        // The key is the enId set before the insert, and rowId is ignored.
        return entity.getEnId();
    }

    @Override
    public String getKey(YunWordMp3Info entity) {
        return entity != null ? entity.getEnId() : null;
    }

    @Override
    public boolean hasKey(YunWordMp3Info entity) {
        return entity.getEnId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
