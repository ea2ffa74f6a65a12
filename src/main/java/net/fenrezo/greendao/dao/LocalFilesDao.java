/*
 * Maps LocalFiles objects to a four-column SQLite table keyed by URL text, holding a path text and
 * two required integer sizes. The column order set by createTable is what both bindValues
 * overloads (parameters 1 to 4) and both readEntity overloads (cursor offset to offset+3) rely on.
 * A change to one of them has to be matched in all the others. Attached entities receive the
 * DaoSession passed to the two-argument constructor.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.LocalFiles;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class LocalFilesDao extends AbstractDao<LocalFiles, String> {

    public static final String TABLENAME = "LOCAL_FILES";

    private DaoSession daoSession;

    public LocalFilesDao(DaoConfig config) {
        super(config);
    }

    public LocalFilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

/** Creates the underlying database table. */
public static void createTable(Database db, boolean ifNotExists) {
String constraint = ifNotExists? "IF NOT EXISTS ": "";
// FILEPATH is the only nullable column. TOTALSIZE and DOWNLOADSIZE are NOT NULL, so their long
// values are always bound.
db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILES\" (" +
"\"FILEURL\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileurl
"\"FILEPATH\" TEXT," + // 1: filepath
"\"TOTALSIZE\" INTEGER NOT NULL ," + // 2: totalsize
"\"DOWNLOADSIZE\" INTEGER NOT NULL );"); // 3: downloadsize
}

/** Drops the underlying database table. */
public static void dropTable(Database db, boolean ifExists) {
String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FILES\"";
db.execSQL(sql);
}

@Override
protected final void bindValues(DatabaseStatement stmt, LocalFiles entity) {
stmt.clearBindings();
 
// A null fileurl leaves parameter 1 unbound as NULL, which the NOT NULL primary key rejects.
String fileurl = entity.getFileurl();
if (fileurl != null) {
stmt.bindString(1, fileurl);
}
 
String filepath = entity.getFilepath();
if (filepath != null) {
stmt.bindString(2, filepath);
}
stmt.bindLong(3, entity.getTotalsize());
stmt.bindLong(4, entity.getDownloadsize());
}

@Override
protected final void bindValues(SQLiteStatement stmt, LocalFiles entity) {
stmt.clearBindings();
 
String fileurl = entity.getFileurl();
if (fileurl != null) {
stmt.bindString(1, fileurl);
}
 
String filepath = entity.getFilepath();
if (filepath != null) {
stmt.bindString(2, filepath);
}
stmt.bindLong(3, entity.getTotalsize());
stmt.bindLong(4, entity.getDownloadsize());
}

@Override
protected final void attachEntity(LocalFiles entity) {
super.attachEntity(entity);
// Runs after the base class has handled the entity and gives it the session held in daoSession,
// which is null if the one-argument constructor built this DAO.
entity.__setDaoSession(daoSession);
}

@Override
public String readKey(Cursor cursor, int offset) {
return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
}    

@Override
public LocalFiles readEntity(Cursor cursor, int offset) {
LocalFiles entity = new LocalFiles(
cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileurl
cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filepath
cursor.getLong(offset + 2), // totalsize
cursor.getLong(offset + 3) // downloadsize
);
return entity;
}
     
@Override
public void readEntity(Cursor cursor, LocalFiles entity, int offset) {
// This overload refills an existing object in place, so every field is overwritten, including
// filepath, which becomes null when the column is NULL.
entity.setFileurl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
entity.setFilepath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
entity.setTotalsize(cursor.getLong(offset + 2));
entity.setDownloadsize(cursor.getLong(offset + 3));
}
 
@Override
protected final String updateKeyAfterInsert(LocalFiles entity, long rowId) {
return entity.getFileurl();
}

@Override
public String getKey(LocalFiles entity) {
return entity != null ? entity.getFileurl() : null;
}

@Override
public boolean hasKey(LocalFiles entity) {
return entity.getFileurl() != null;
}

@Override
protected final boolean isEntityUpdateable() {
return true;
}

    /**
     * Ordinal 0 with the true flag is the FILEURL primary key, and the other ordinals follow the
     * table's column order.
     */
    public static class Properties {
        public final static Property Fileurl = new Property(0, String.class, "fileurl", true, "FILEURL");
        public final static Property Filepath = new Property(1, String.class, "filepath", false, "FILEPATH");
        public final static Property Totalsize = new Property(2, long.class, "totalsize", false, "TOTALSIZE");
        public final static Property Downloadsize = new Property(3, long.class, "downloadsize", false, "DOWNLOADSIZE");
    }

}
