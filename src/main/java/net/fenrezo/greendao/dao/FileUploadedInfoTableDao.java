/*
 * Maps FileUploadedInfoTable objects to rows of a two-column SQLite table keyed by a file's MD5
 * text, through greenDAO's AbstractDao. createTable and dropTable manage the schema. The
 * bindValues pair writes an entity into statement parameters 1 and 2, and readEntity and readKey
 * read the same columns back from a cursor in the same order. Attached entities receive the
 * DaoSession given to the constructor.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class FileUploadedInfoTableDao extends AbstractDao<FileUploadedInfoTable, String> {

    public static final String TABLENAME = "FILE_UPLOADED_INFO_TABLE";

    /**
     * Null when the one-argument constructor is used, and attachEntity then passes null on to each
     * entity.
     */
    private DaoSession daoSession;

    public FileUploadedInfoTableDao(DaoConfig config) {
        super(config);
    }

    public FileUploadedInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

/** Creates the underlying database table. */
public static void createTable(Database db, boolean ifNotExists) {
// With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it on an
// existing schema does nothing instead of failing.
String constraint = ifNotExists? "IF NOT EXISTS ": "";
db.execSQL("CREATE TABLE " + constraint + "\"FILE_UPLOADED_INFO_TABLE\" (" +
"\"FILE_MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileMd5
"\"SERVER_FILE_KEY\" TEXT);"); // 1: serverFileKey
}

/** Drops the underlying database table. */
public static void dropTable(Database db, boolean ifExists) {
String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOADED_INFO_TABLE\"";
db.execSQL(sql);
}

@Override
protected final void bindValues(DatabaseStatement stmt, FileUploadedInfoTable entity) {
// Clearing first means a null field leaves its parameter unbound, so SQLite stores NULL rather
// than a value bound for a previous entity.
stmt.clearBindings();
 
// Parameter numbers follow the column order of createTable and are one higher than each Properties
// ordinal.
String fileMd5 = entity.getFileMd5();
if (fileMd5 != null) {
stmt.bindString(1, fileMd5);
}
 
String serverFileKey = entity.getServerFileKey();
if (serverFileKey != null) {
stmt.bindString(2, serverFileKey);
}
}

@Override
protected final void bindValues(SQLiteStatement stmt, FileUploadedInfoTable entity) {
stmt.clearBindings();
 
String fileMd5 = entity.getFileMd5();
if (fileMd5 != null) {
stmt.bindString(1, fileMd5);
}
 
String serverFileKey = entity.getServerFileKey();
if (serverFileKey != null) {
stmt.bindString(2, serverFileKey);
}
}

@Override
protected final void attachEntity(FileUploadedInfoTable entity) {
super.attachEntity(entity);
entity.__setDaoSession(daoSession);
}

@Override
public String readKey(Cursor cursor, int offset) {
// offset is where this entity's columns start in the row, so with offset 3 the key comes from
// column 3.
return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
}    

@Override
public FileUploadedInfoTable readEntity(Cursor cursor, int offset) {
FileUploadedInfoTable entity = new FileUploadedInfoTable(
cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileMd5
cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // serverFileKey
);
return entity;
}
     
@Override
public void readEntity(Cursor cursor, FileUploadedInfoTable entity, int offset) {
entity.setFileMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
entity.setServerFileKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
}
 
@Override
protected final String updateKeyAfterInsert(FileUploadedInfoTable entity, long rowId) {
return entity.getFileMd5();
}

@Override
public String getKey(FileUploadedInfoTable entity) {
return entity != null ? entity.getFileMd5() : null;
}

@Override
public boolean hasKey(FileUploadedInfoTable entity) {
return entity.getFileMd5() != null;
}

@Override
protected final boolean isEntityUpdateable() {
return true;
}

    /**
     * Each ordinal equals the column's cursor offset, and the true flag marks FILE_MD5 as the
     * primary key.
     */
    public static class Properties {
        public final static Property FileMd5 = new Property(0, String.class, "fileMd5", true, "FILE_MD5");
        public final static Property ServerFileKey = new Property(1, String.class, "serverFileKey", false, "SERVER_FILE_KEY");
    }

}
