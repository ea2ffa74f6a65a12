/*
 * Stores XLLogin records in an eight-column SQLite table keyed by loginUserId, as a greenDAO
 * AbstractDao. Writes go through bindValues, which copies the entity's getters into statement
 * parameters 1 to 8. Reads go through readEntity, which fills a new or given XLLogin from cursor
 * columns offset+0 to offset+7 through its setters. The session given to the two-argument
 * constructor is kept and passed to each entity in attachEntity. When a column is added or moved,
 * the Properties ordinals, CREATE TABLE order, bind indexes and cursor offsets must all change
 * together.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.android.common.login.model.XLLogin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "XLLOGIN", in the form of the generated DAOs beside it.
 */
public class XLLoginDao extends AbstractDao<XLLogin, String> {

    public static final String TABLENAME = "XLLOGIN";

    /**
     * Ordinal n here is cursor column offset+n and bind index n+1. Only LoginUserId is marked as
     * the primary key.
     */
    public static class Properties {
        public final static Property LoginUserId = new Property(0, String.class, "loginUserId", true, "LOGIN_USER_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property LoginStatus = new Property(5, int.class, "loginStatus", false, "LOGIN_STATUS");
        public final static Property PasswordType = new Property(6, int.class, "passwordType", false, "PASSWORD_TYPE");
        public final static Property LastLoginTime = new Property(7, long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public XLLoginDao(DaoConfig config) {
        super(config);
    }

    public XLLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three text columns after LOGIN_USER_ID accept NULL. The four integer columns are NOT
        // NULL, which fits the primitive int and long fields that cannot hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"XLLOGIN\" (" +
                "\"LOGIN_USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: loginUserId
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"PASSWORD\" TEXT ," + // 2: password
                "\"TOKEN\" TEXT ," + // 3: token
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"LOGIN_STATUS\" INTEGER NOT NULL ," + // 5: loginStatus
                "\"PASSWORD_TYPE\" INTEGER NOT NULL ," + // 6: passwordType
                "\"LAST_LOGIN_TIME\" INTEGER NOT NULL );"); // 7: lastLoginTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XLLOGIN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XLLogin entity) {
        // Cleared first so that a reused statement keeps no value from the previous entity. Each
        // null string leaves its parameter unbound, and SQLite stores it as NULL.
        stmt.clearBindings();
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(1, loginUserId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        // The primitive fields are always bound. The int fields are widened to long, and
        // lastLoginTime is bound as a long, so no value is cut.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getLoginStatus());
        stmt.bindLong(7, entity.getPasswordType());
        stmt.bindLong(8, entity.getLastLoginTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, XLLogin entity) {
        // Uses the same index mapping as the DatabaseStatement variant, so both must change
        // together when the columns change.
        stmt.clearBindings();
        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(1, loginUserId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getLoginStatus());
        stmt.bindLong(7, entity.getPasswordType());
        stmt.bindLong(8, entity.getLastLoginTime());
    }

    @Override
    protected final void attachEntity(XLLogin entity) {
        // The base class handles the entity first, and then the stored daoSession is written into
        // the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public XLLogin readEntity(Cursor cursor, int offset) {
        // Builds an empty XLLogin and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        XLLogin entity = new XLLogin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XLLogin entity, int offset) {
        // String columns are checked with isNull so a stored NULL comes back as null. Integer
        // columns are read directly because the schema makes them NOT NULL.
        entity.setLoginUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setLoginStatus(cursor.getInt(offset + 5));
        entity.setPasswordType(cursor.getInt(offset + 6));
        entity.setLastLoginTime(cursor.getLong(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(XLLogin entity, long rowId) {
        // The key is the loginUserId the caller supplied, so the rowId returned by the insert is
        // ignored.
        return entity.getLoginUserId();
    }

    @Override
    public String getKey(XLLogin entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getLoginUserId() : null;
    }

    @Override
    public boolean hasKey(XLLogin entity) {
        return entity.getLoginUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
