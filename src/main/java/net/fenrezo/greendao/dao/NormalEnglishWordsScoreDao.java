/*
 * Maps NormalEnglishWordsScore objects to a two-column SQLite table keyed by a text id, as a
 * greenDAO AbstractDao. createTable and dropTable manage the schema. bindValues copies an entity's
 * public fields into statement parameters 1 and 2, and the readEntity methods read them back from
 * a cursor starting at a given column offset. The column order must agree across Properties, the
 * CREATE TABLE text, the bind indexes and the cursor offsets: id is column 0 and bind index 1, and
 * maxScore is column 1 and bind index 2.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.NormalEnglishWordsScore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NORMAL_ENGLISH_WORDS_SCORE", in the form of the generated DAOs beside it.
 */
public class NormalEnglishWordsScoreDao extends AbstractDao<NormalEnglishWordsScore, String> {

    public static final String TABLENAME = "NORMAL_ENGLISH_WORDS_SCORE";

    /**
     * Ordinal 0 and 1 are the cursor offsets read below, and bind indexes are one higher. Id is
     * flagged as the primary key by the fourth argument, which is why the DAO's key type is
     * String.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MaxScore = new Property(1, int.class, "maxScore", false, "MAX_SCORE");
    }

    public NormalEnglishWordsScoreDao(DaoConfig config) {
        super(config);
    }

    public NormalEnglishWordsScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NORMAL_ENGLISH_WORDS_SCORE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MAX_SCORE\" INTEGER NOT NULL );"); // 1: maxScore
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NORMAL_ENGLISH_WORDS_SCORE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NormalEnglishWordsScore entity) {
        // Bindings are cleared first because a prepared statement may be reused. A null id leaves
        // parameter 1 unbound, which SQLite treats as NULL, and the NOT NULL primary key does not
        // accept NULL.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        stmt.bindLong(2, entity.maxScore);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NormalEnglishWordsScore entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        stmt.bindLong(2, entity.maxScore);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so the key sits at offset
        // itself and maxScore at offset + 1.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public NormalEnglishWordsScore readEntity(Cursor cursor, int offset) {
        return new NormalEnglishWordsScore(
                cursor.isNull(offset) ? null : cursor.getString(offset), // id
                cursor.getInt(offset + 1) // maxScore
        );
    }

    @Override
    public void readEntity(Cursor cursor, NormalEnglishWordsScore entity, int offset) {
        entity.id = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.maxScore = cursor.getInt(offset + 1);
    }

    @Override
    protected final String updateKeyAfterInsert(NormalEnglishWordsScore entity, long rowId) {
        // The key is the text id the caller set before the insert, so the SQLite rowId is not
        // used.
        return entity.id;
    }

    @Override
    public String getKey(NormalEnglishWordsScore entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(NormalEnglishWordsScore entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
