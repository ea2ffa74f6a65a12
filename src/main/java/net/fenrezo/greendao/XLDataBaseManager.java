/*
 * Wraps one greenDAO database behind a lazily created singleton. Every operation asks
 * getReadableSession or getWritableSession for a fresh DaoSession, built by a new DaoMaster over
 * the shared open helper. ensureOpen creates that helper on first use, naming the database after
 * the logged-in user's id. close sets mIsClosed, which blocks lazy reopening and silences error
 * reports until openDb clears it. Most public operations hold the instance lock and catch every
 * Throwable, handing it to reportError and returning null, 0 or nothing instead of throwing.
 */
package net.fenrezo.greendao;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

/**
 * 数据库管理类，大多数数据库操作都是基于主键操作，直接调用dao中的insert等方法操作即可
 * 如果在不基于主键操作的情况下，可以封装自己的操作方法
 */

public class XLDataBaseManager implements DateBaseInterface {
    private static XLDataBaseManager instance;
    /**
     * Set by close and cleared by openDb. While it is true and no helper exists, ensureOpen
     * refuses to open a helper and reportError drops every error.
     */
    private boolean mIsClosed;

    /**
     * Creates the shared manager on the first call and returns that same object on every later
     * call.
     */
    public static XLDataBaseManager getInstance() {
        if (instance == null) {
            instance = new XLDataBaseManager();
        }
        return instance;
    }

    /**
     * Builds a new DaoMaster and session on each call. It returns null only when the manager is
     * closed; callers then throw a NullPointerException inside their try blocks, which reportError
     * drops while closed, so operations after close quietly do nothing.
     */
    private DaoSession getReadableSession() {
        if (!ensureOpen()) {
            return null;
        }
        return new DaoMaster(openHelper.getReadableDatabase()).newSession();
    }

    private DaoSession getWritableSession() {
        if (!ensureOpen()) {
            return null;
        }
        return new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    /**
     * mIsClosed is consulted only when no helper exists, so a helper opened before close keeps
     * serving until close nulls it. Otherwise the database is opened for the current user id with
     * the application context.
     */
    private boolean ensureOpen() {
        if (openHelper != null) {
            return true;
        }
        if (mIsClosed) {
            return false;
        }
        open(LoginManager.getInstance().getUserId(), XLApp.get());
        return true;
    }

    /**
     * Only clears the flag; no helper is created until the next session request reaches
     * ensureOpen.
     */
    public void openDb() {
        mIsClosed = false;
    }

    /**
     * Null until the first session request and again after close. Both open and close change it
     * only while holding the instance lock.
     */
    private DaoMaster.OpenHelper openHelper;

    /**
     * The id becomes the database name given to the helper. The second null check inside the lock
     * makes concurrent first callers create one helper, not two.
     */
    private void open(String id, Context context) {
        synchronized (this) {
            if (openHelper != null) {
                return;
            }
            openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), id) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // The IF NOT EXISTS creation adds tables that are new in a higher
                    // SCHEMA_VERSION and leaves existing tables and their rows as they are.
                    // Columns added to an existing table are not created this way.
                    super.onUpgrade(db, oldVersion, newVersion);
                    // 补建升级后缺少的表
                    DaoMaster.createAllTables(db, true);
                }
            };
        }
    }

    @Override
    public void close() {
        // The flag is set before taking the lock, so errors from an operation already running are
        // dropped by reportError straight away.
        mIsClosed = true;
        synchronized (this) {
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = null;
        }
    }


    @Override
    public void insertOrReplace(Object object) {
        try {
            synchronized (this) {
                // insertOrReplace writes the row and overwrites any existing row that has the same
                // primary key.
                getWritableSession().insertOrReplace(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }


    @Override
    public void insert(Object object) {
        try {
            synchronized (this) {
                getWritableSession().insert(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void replace(Object object) {
        try {
            synchronized (this) {
                // Calls update, not insertOrReplace, so it changes only a row that already has the
                // entity's key.
                getWritableSession().update(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void delete(Object object) {
        try {
            synchronized (this) {
                getWritableSession().delete(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void delete(Class<?> clazz) {
        try {
            synchronized (this) {
                // deleteAll removes every row of the table that the session has registered for
                // clazz.
                getWritableSession().deleteAll(clazz);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void update(Object object) {
        try {
            synchronized (this) {
                getWritableSession().update(object);
            }
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public <T> T queryById(Class<T> clazz, Object key) {
        try {
            synchronized (this) {
                // Passes a null object, so a null key makes the lookup return null without
                // touching the database.
                return queryById(clazz, key, null);
            }
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    /**
     * Runs without the instance lock. A null class or any failure yields 0, and the long count is
     * narrowed to int.
     */
    public int queryCount(Class<?> clazz) {
        if (clazz == null) {
            return 0;
        }
        try {
            return (int) getReadableSession().getDao(clazz).count();
        } catch (Throwable e) {
            reportError(e);
            return 0;
        }
    }

    /**
     * Scans the DAO's properties for the first one marked primary key and queries it with
     * equality. With key "a" on FileBlockInfoTable this matches FILE_KEY = 'a', and unique()
     * returns that row or null. If no property is a primary key, the method returns null.
     */
    private <T> T queryById(Class<T> clazz, Object key, T object) {
        if (key == null && object == null) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        try {
            AbstractDao abstractDao = getReadableSession().getDao(clazz);
            for (Property p : abstractDao.getProperties()) {
                if (!p.primaryKey) {
                    continue;
                }
                Object value = key;
                if (value == null) {
                    // getField finds only public fields, so the object's key field must be public
                    // and named like the property, or the error is reported and null returned.
                    Field field = object.getClass().getField(p.name);
                    value = field.get(object);
                }
                Object value2 = abstractDao.queryBuilder().where(p.eq(value)).unique();
                return (T) value2;
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    private void reportError(Throwable e) {
        if (mIsClosed) {
            return;
        }
        XLErrorReporter.get()
                .handle(e);
    }

    /**
     * The key is matched against the Java property name, such as "blockInfoJson", not the column
     * name "BLOCK_INFO_JSON". An unknown name returns null, while a known name with no matching
     * rows returns an empty list.
     */
    @Override
    public <T> List<T> queryByValue(Class<T> clazz, String key, Object value) {
        try {
            synchronized (this) {
                AbstractDao abstractDao = getReadableSession()
                        .getDao(clazz);
                for (Property p : abstractDao.getProperties()) {
                    if (!p.name.equals(key)) {
                        continue;
                    }
                    List<T> result = abstractDao.queryBuilder()
                            .where(p.eq(value))
                            .list();
                    return result;
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    /**
     * Same lookup as queryByValue, but it selects rows whose property value is strictly less than
     * value.
     */
    public <T> List<T> queryLessThan(Class<T> clazz, String key, Object value) {
        try {
            synchronized (this) {
                AbstractDao abstractDao = getReadableSession()
                        .getDao(clazz);
                for (Property p : abstractDao.getProperties()) {
                    if (!p.name.equals(key)) {
                        continue;
                    }
                    List<T> result = abstractDao.queryBuilder()
                            .where(p.lt(value))
                            .list();
                    return result;
                }
            }
        } catch (Throwable e) {
            reportError(e);
        }
        return null;
    }

    /**
     * Selects the matching rows under the lock with a readable session, then deletes them one by
     * one. If the property name is unknown or the query fails, result stays null.
     */
    public <T> void deleteDataLessThan(Class<T> clazz, String key, long value) {
        List<T> result;
        synchronized (this) {
            result = null;
            try {
                AbstractDao abstractDao = getReadableSession()
                        .getDao(clazz);
                for (Property p : abstractDao.getProperties()) {
                    if (!p.name.equals(key)) {
                        continue;
                    }
                    result = abstractDao.queryBuilder()
                            .where(p.lt(value))
                            .list();
                    break;
                }
            } catch (Throwable e) {
                reportError(e);
            }
        }
        if (CommonUtil.isEmpty(result)) {
            return;
        }
        // The deletes run outside both the lock and the try block. An exception here, including
        // the NullPointerException from a closed manager, reaches the caller instead of
        // reportError.
        DaoSession session = getWritableSession();
        for (T t : result) {
            session.delete(t);
        }
    }

}
