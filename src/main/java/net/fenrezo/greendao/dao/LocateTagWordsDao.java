/*
 * Persists LocateTagWords objects in a SQLite table whose primary key is the request text, with a
 * nullable result text and a required integer status. Writes go through bindValues into parameters
 * 1 to 3 in column order. Reads go through readEntity, which either builds a new object or
 * overwrites one in place, from cursor columns offset to offset+2. Each attached entity gets the
 * DaoSession given at construction, and isEntityUpdateable returning true lets the base class
 * update rows by their request key.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.LocateTagWords;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class LocateTagWordsDao extends AbstractDao<LocateTagWords, String> {

    public static final String TABLENAME = "LOCATE_TAG_WORDS";

    private DaoSession daoSession;

    public LocateTagWordsDao(DaoConfig config) {
        super(config);
    }

    public LocateTagWordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

/** Creates the underlying database table. */
public static void createTable(Database db, boolean ifNotExists) {
String constraint = ifNotExists? "IF NOT EXISTS ": "";
// Because REQUEST is the primary key, two entities with the same request text map to one row.
db.execSQL("CREATE TABLE " + constraint + "\"LOCATE_TAG_WORDS\" (" +
"\"REQUEST\" TEXT PRIMARY KEY NOT NULL ," + // 0: request
"\"RESULT\" TEXT," + // 1: result
"\"STATUS\" INTEGER NOT NULL );"); // 2: status
}

/** Drops the underlying database table. */
public static void dropTable(Database db, boolean ifExists) {
String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATE_TAG_WORDS\"";
db.execSQL(sql);
}

@Override
protected final void bindValues(DatabaseStatement stmt, LocateTagWords entity) {
stmt.clearBindings();
 
String request = entity.getRequest();
if (request != null) {
stmt.bindString(1, request);
}
 
String result = entity.getResult();
if (result != null) {
stmt.bindString(2, result);
}
// status has no null check because the STATUS column is NOT NULL and its property is typed
// long.class.
stmt.bindLong(3, entity.getStatus());
}

@Override
protected final void bindValues(SQLiteStatement stmt, LocateTagWords entity) {
stmt.clearBindings();
 
String request = entity.getRequest();
if (request != null) {
stmt.bindString(1, request);
}
 
String result = entity.getResult();
if (result != null) {
stmt.bindString(2, result);
}
stmt.bindLong(3, entity.getStatus());
}

@Override
protected final void attachEntity(LocateTagWords entity) {
super.attachEntity(entity);
entity.__setDaoSession(daoSession);
}

@Override
public String readKey(Cursor cursor, int offset) {
return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
}    

@Override
public LocateTagWords readEntity(Cursor cursor, int offset) {
LocateTagWords entity = new LocateTagWords(
cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // request
cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // result
cursor.getLong(offset + 2) // status
);
return entity;
}
     
@Override
public void readEntity(Cursor cursor, LocateTagWords entity, int offset) {
entity.setRequest(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
entity.setStatus(cursor.getLong(offset + 2));
}
 
@Override
protected final String updateKeyAfterInsert(LocateTagWords entity, long rowId) {
return entity.getRequest();
}

@Override
public String getKey(LocateTagWords entity) {
// Returns null for a null entity, while hasKey below reads the entity without such a guard.
return entity != null ? entity.getRequest() : null;
}

@Override
public boolean hasKey(LocateTagWords entity) {
return entity.getRequest() != null;
}

@Override
protected final boolean isEntityUpdateable() {
return true;
}

    public static class Properties {
        public final static Property Request = new Property(0, String.class, "request", true, "REQUEST");
        public final static Property Result = new Property(1, String.class, "result", false, "RESULT");
        /**
         * Status is ordinal 2, which matches cursor offset+2 and bind parameter 3.
         */
        public final static Property Status = new Property(2, long.class, "status", false, "STATUS");
    }

}
