/*
 * Stores ImageCacheEntity objects in a three-column SQLite table keyed by image URL text, with two
 * required integer columns for cacheEndTime and tickCount. createTable and dropTable manage the
 * schema. bindValues writes the fields into parameters 1 to 3, and the readEntity methods read
 * them back from cursor columns offset to offset+2. This DAO keeps no DaoSession and does not
 * override attachEntity, so its entities are not handed a session.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.greendao.entity.ImageCacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ImageCacheEntityDao extends AbstractDao<ImageCacheEntity, String> {

    public static final String TABLENAME = "IMAGE_CACHE_ENTITY";

    public ImageCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public ImageCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

/** Creates the underlying database table. */
public static void createTable(Database db, boolean ifNotExists) {
String constraint = ifNotExists? "IF NOT EXISTS ": "";
// Both integer columns are NOT NULL, which is why bindValues binds them without a null check and
// readEntity reads them without isNull.
db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_CACHE_ENTITY\" (" +
"\"IMAGE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: imageUrl
"\"CACHE_END_TIME\" INTEGER NOT NULL ," + // 1: cacheEndTime
"\"TICK_COUNT\" INTEGER NOT NULL );"); // 2: tickCount
}

/** Drops the underlying database table. */
public static void dropTable(Database db, boolean ifExists) {
String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_CACHE_ENTITY\"";
db.execSQL(sql);
}

@Override
protected final void bindValues(DatabaseStatement stmt, ImageCacheEntity entity) {
stmt.clearBindings();
 
String imageUrl = entity.getImageUrl();
if (imageUrl != null) {
stmt.bindString(1, imageUrl);
}
// tickCount is widened from int to long for binding, and readEntity reads it back with getInt.
stmt.bindLong(2, entity.getCacheEndTime());
stmt.bindLong(3, entity.getTickCount());
}

@Override
protected final void bindValues(SQLiteStatement stmt, ImageCacheEntity entity) {
stmt.clearBindings();
 
String imageUrl = entity.getImageUrl();
if (imageUrl != null) {
stmt.bindString(1, imageUrl);
}
stmt.bindLong(2, entity.getCacheEndTime());
stmt.bindLong(3, entity.getTickCount());
}

@Override
public String readKey(Cursor cursor, int offset) {
return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
}    

@Override
public ImageCacheEntity readEntity(Cursor cursor, int offset) {
ImageCacheEntity entity = new ImageCacheEntity(
cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imageUrl
cursor.getLong(offset + 1), // cacheEndTime
cursor.getInt(offset + 2) // tickCount
);
return entity;
}
     
@Override
public void readEntity(Cursor cursor, ImageCacheEntity entity, int offset) {
entity.setImageUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
entity.setCacheEndTime(cursor.getLong(offset + 1));
entity.setTickCount(cursor.getInt(offset + 2));
}
 
@Override
protected final String updateKeyAfterInsert(ImageCacheEntity entity, long rowId) {
return entity.getImageUrl();
}

@Override
public String getKey(ImageCacheEntity entity) {
return entity != null ? entity.getImageUrl() : null;
}

@Override
public boolean hasKey(ImageCacheEntity entity) {
return entity.getImageUrl() != null;
}

@Override
protected final boolean isEntityUpdateable() {
return true;
}

    /**
     * Ordinals match the readEntity offsets and are one lower than the bind indexes.
     */
    public static class Properties {
        public final static Property ImageUrl = new Property(0, String.class, "imageUrl", true, "IMAGE_URL");
        public final static Property CacheEndTime = new Property(1, long.class, "cacheEndTime", false, "CACHE_END_TIME");
        public final static Property TickCount = new Property(2, int.class, "tickCount", false, "TICK_COUNT");
    }

}
