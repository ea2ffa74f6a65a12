/*
 * Holds the single app-wide handle to the encrypted account database and the queries and writes
 * the login code runs against it. The open helper creates the schema and moves older versions
 * forward by adding columns, and the DAO session is opened from that helper when the singleton is
 * first built. A login row with Status 1 marks the current account, and the current-user and
 * current-child queries join through it. Writes that hit a full disk show a storage-low toast
 * instead of throwing, and checkAvailableSpace warns with a popup before that happens.
 */
package net.fenrezo.android.common.login;

import android.os.StatFs;
import android.view.View;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteFullException;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.M_ChildDao;
import net.fenrezo.greendao.dao.M_UserDao;
import net.fenrezo.greendao.dao.ServerContactParentDao;
import net.fenrezo.greendao.dao.ServerContactUserDao;
import net.fenrezo.greendao.dao.XLLoginDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class XLAccountDB {

    private static final String DB_NAME = "account-db";
    private static final String DISK_FULL_ALERT = "手机存储空间不足，为保证App正常使用请及时清理";
    private static volatile XLAccountDB instance;
    /**
     * Field initializers run in textual order, so this helper must stay above daoSession, which
     * opens the database through it.
     */
    private DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(XLApp.get(), DB_NAME) {
        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
            LogManager.d("onCreate AccountDB");
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);

            // Only forward upgrades run. The blocks below fall through, so every step newer than
            // oldVersion is applied: from version 9, the AreaName block is skipped and the
            // LimitModules, IsManager, IsHeadMaster and IdentityName columns are all added.
            if (oldVersion >= newVersion) return;

            if (oldVersion <= 8) {
                //M_Child 表添加 AreaName 字段
                execSql(db, "ALTER TABLE M__CHILD ADD " + M_ChildDao.Properties.AreaName.columnName + " TEXT");

                //M_User 表添加 AreaName 字段
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.AreaName.columnName + " TEXT");
            }

            if (oldVersion <= 10) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.LimitModules.columnName + " TEXT");
            }

            if (oldVersion <= 11) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.IsManager.columnName + " TEXT");
            }

            if (oldVersion <= 12) {
                execSql(db, "ALTER TABLE M__USER ADD " + M_UserDao.Properties.IsHeadMaster.columnName + " INTEGER");

            }

            if (oldVersion < 17) {
                execSql(db, "ALTER TABLE contact_user ADD " + ServerContactUserDao.Properties.IdentityName.columnName + " TEXT");
                execSql(db, "ALTER TABLE parent ADD " + ServerContactParentDao.Properties.IdentityName.columnName + " TEXT");
            }
        }
    };

    /**
     * The database is opened eagerly when the singleton is built, so the first getInstance call
     * pays the open and any upgrade cost.
     */
    private DaoSession daoSession =
            new DaoMaster(openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER")).newSession();

    /**
     * Failures are logged and swallowed, so a column that already exists does not abort the
     * migration blocks that follow.
     */
    private void execSql(Database db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private XLAccountDB() {
    }

    /**
     * Double-checked locking on a volatile field builds exactly one instance even when threads
     * race on the first call.
     */
    public static XLAccountDB getInstance() {
        if (instance == null) {
            synchronized (XLAccountDB.class) {
                if (instance == null) {
                    instance = new XLAccountDB();
                }
            }
        }
        return instance;
    }

    public DaoMaster.OpenHelper getOpenHelper() {
        return openHelper;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private M_UserDao getUserDao() {
        return getDaoSession().getM_UserDao();
    }

    private M_ChildDao getChildDao() {
        return getDaoSession().getM_ChildDao();
    }

    private XLLoginDao getLoginDao() {
        return getDaoSession().getXLLoginDao();
    }

    /**
     * unique() gives null when no row matches; greenDAO throws if more than one row matches.
     */
    public M_User queryUserById(String userId) {
        QueryBuilder<M_User> builder = getUserDao().queryBuilder();
        builder.where(M_UserDao.Properties.Userid.eq(userId));
        return builder.unique();
    }

    public M_User queryCurrentUser() {
        QueryBuilder<M_User> builder = getUserDao().queryBuilder();
        // This join links XLLogin.UserId to the M_User primary key. Only the user whose login row
        // has Status 1 is returned.
        builder.join(XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(1));

        return builder.unique();
    }

    public M_Child queryCurrentChild() {
        // Both conditions must hold: the child is marked logged in, and its owning user holds the
        // active login.
        QueryBuilder<M_Child> builder = getChildDao().queryBuilder()
                .where(M_ChildDao.Properties.LoginStatus.eq(1));

        builder.join(M_ChildDao.Properties.UserId, XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(1));

        return builder.unique();
    }

    public List<M_Child> queryCurrentUserChildList() {
        QueryBuilder<M_Child> builder = getChildDao().queryBuilder();

        // Returns every child of the active user, whatever its own LoginStatus; the list is empty
        // when no login is active.
        builder.join(M_ChildDao.Properties.UserId, XLLogin.class, XLLoginDao.Properties.UserId)
                .where(XLLoginDao.Properties.Status.eq(1));

        return builder.list();
    }

    public XLLogin queryLoginByLoginUserId(String loginUserId) {
        QueryBuilder<XLLogin> builder = getLoginDao().queryBuilder();
        builder.where(XLLoginDao.Properties.LoginUserId.eq(loginUserId));
        return builder.unique();
    }

    public List<XLLogin> queryLoginList() {
        // Only accounts with a saved password are listed, most recently used first.
        return getLoginDao().queryBuilder()
                .where(XLLoginDao.Properties.Password.isNotNull())
                .orderDesc(XLLoginDao.Properties.LastLoginTime)
                .list();
    }

    public XLLogin queryCurrentLogin() {
        QueryBuilder<XLLogin> builder = getLoginDao().queryBuilder();
        builder.where(XLLoginDao.Properties.Status.eq(1));
        return builder.unique();
    }


    /**
     * Only a full disk is caught. The write is dropped and the toast is posted to the UI thread,
     * because callers may be on a worker thread. Any other database error propagates.
     */
    public void insertOrReplace(Object object) {
        try {
            getDaoSession().insertOrReplace(object);
        } catch (SQLiteFullException ex) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(XLApp.get(), DISK_FULL_ALERT);
                }
            });
            LogManager.e(ex);
        }
    }

    /**
     * The whole list is written in one transaction; on a full disk it is handled as in
     * insertOrReplace.
     */
    public void insertOrReplaceChildList(List<M_Child> list) {
        try {
            getChildDao().insertOrReplaceInTx(list);
        } catch (SQLiteFullException ex) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(XLApp.get(), DISK_FULL_ALERT);
                }
            });
            LogManager.e(ex);
        }
    }

    /**
     * Errors are not caught here and reach the caller.
     */
    public void delete(Object object) {
        getDaoSession().delete(object);
    }

    public void deleteLogin(String loginUserId) {
        // Login rows are keyed by loginUserId.
        getDaoSession().getXLLoginDao().deleteByKey(loginUserId);
    }

    void clearChildTable() {
        try {
            getDaoSession().getM_ChildDao().deleteAll();
        } catch (Exception e) {
            LogManager.e("XLAccountDB", e);
        }
    }

    /**
     * The helper returns the already-open database, and its file path tells StatFs which volume to
     * measure.
     */
    public void checkAvailableSpace(final XLBaseActivity activity) {
        try {
            SQLiteDatabase db = (SQLiteDatabase) openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER").getRawDatabase();
            String dbPath = db.getPath();
            StatFs fs = new StatFs(dbPath);
            // The cast to long comes before the multiply so large volumes do not overflow int. For
            // example, 4096-byte blocks × 1,000,000 available blocks = 4,096,000,000 bytes.
            long available = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            // The threshold is 10 MiB (10,485,760 bytes).
            if (available < 10 * 1024 * 1024) {
                // Posting to the decor view delays the popup until the activity window can host
                // it.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        View parent = activity.getRootView();
                        new XLAlertPopup.Builder(activity, parent)
                                .setTitle("提示")
                                .setContent(DISK_FULL_ALERT)
                                .setNegativeText("知道了")
                                .setPositiveText("去清理")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean right) {
                                        // Only the right-hand button opens storage settings; the
                                        // other just dismisses.
                                        if (right) {
                                            DoAction.jumpToStorageSettings(activity);
                                        }
                                    }
                                })
                                .build().show();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable path, is logged and no popup is shown.
            LogManager.e(e);
        }
    }
}
