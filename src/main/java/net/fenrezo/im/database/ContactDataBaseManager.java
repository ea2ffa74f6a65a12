/*
 * Local store of the logged-in user's contacts, built on greenDAO and kept as one shared instance
 * per process. init must run before anything else; until then, and again after clear, every
 * session getter returns null, and the public methods then do nothing or return null. Writes open
 * a fresh DaoSession on each call. The Version table keeps one row with the last contact sync time
 * and the group chat count. updateUserList replaces all users and their parents, and queryUsers
 * reads them back with parents attached.
 */
package net.fenrezo.im.database;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.greendao.dao.DaoMaster;
import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.ServerContactParentDao;
import net.fenrezo.greendao.dao.ServerContactUserDao;
import net.fenrezo.greendao.dao.VersionDao;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;

import org.greenrobot.greendao.query.QueryBuilder;

public class ContactDataBaseManager {

    /**
     * Created lazily on the first getInstance call and never reset; clear closes only the database
     * helper.
     */
    private static ContactDataBaseManager instance;

    /**
     * Null until init runs and again after clear; both session getters check it while holding the
     * lock on this.
     */
    private DaoMaster.OpenHelper openHelper;

    private String mDBName;

    private ContactDataBaseManager() {
    }

    public static ContactDataBaseManager getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new ContactDataBaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Once a helper is open, any later init is ignored, even if the logged-in user has
        // changed, so clear must be called first to switch databases.
        if (openHelper != null) return;

        // The database name is per user: a user id of "42" gives "contact42".
        mDBName = "contact" + LoginManager.getInstance().getUserId();
        if (openHelper == null) {
            openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), mDBName, null) {
            };
        }
    }

    /**
     * Same as init(context) but the name adds uniqueId: user "42" with uniqueId "a" gives
     * "contact42a"; a null or empty uniqueId falls back to the plain name.
     */
    public void init(Context context, String uniqueId) {
        if (openHelper != null) return;

        if (TextUtils.isEmpty(uniqueId)) {
            init(context);
            return;
        }

        mDBName = "contact" + LoginManager.getInstance().getUserId() + uniqueId;
        if (openHelper == null) {
            openHelper = new DaoMaster.OpenHelper(context, mDBName, null) {
            };
        }
    }

    /**
     * Each call wraps the helper's database in a new DaoMaster and session, so entities from
     * different calls do not share a session cache.
     */
    private DaoSession getReadableSession() {
        synchronized (this) {
            if (null != openHelper) {
                DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
                return daoMaster.newSession();
            } else {
                return null;
            }
        }
    }

    private DaoSession getWritableSession() {
        synchronized (this) {
            if (null != openHelper) {
                DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
                return daoMaster.newSession();
            } else {
                return null;
            }
        }
    }

    /**
     * Adds a new Version row with the current time and the given count; the id is left for the
     * database to assign.
     */
    private void insertVersion(int groupChatCount) {
        Version version = new Version();
        version.setUpdateContactTime(System.currentTimeMillis());
        version.setGroupChatCount(groupChatCount);
        DaoSession writableSession = getWritableSession();
        if (writableSession != null) {
            writableSession.getVersionDao().insertInTx(version);
        }
    }


    /**
     * Inserts when no Version row exists and otherwise rewrites it; any failure, including
     * queryVersion returning null after an error, is only printed.
     */
    public void updateOrInsertVersion(int groupChatCount) {
        try {
            Version version = queryVersion();

            if (version == null) {
                insertVersion(groupChatCount);
            } else {
                updateVersion(groupChatCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh entity with id 1 and updates by that key, so it replaces the time and count
     * of the row whose id is 1.
     */
    private void updateVersion(int groupChatCount) {
        Version version = new Version();
        version.setId(1L);
        version.setUpdateContactTime(System.currentTimeMillis());
        version.setGroupChatCount(groupChatCount);
        DaoSession writableSession = getWritableSession();
        if (writableSession != null) {
            writableSession.getVersionDao().update(version);
        }
    }

    /**
     * Changes only the group count and keeps the stored sync time; when no Version row exists it
     * does nothing, unlike updateOrInsertVersion.
     */
    public void updateGroupCount(int count) {
        try {
            Version version = queryVersion();
            if (version == null) return;
            version.setGroupChatCount(count);
            DaoSession writableSession = getWritableSession();
            if (writableSession != null) {
                writableSession.getVersionDao().update(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when not initialized, when the table is empty, or on any exception, including
     * unique() finding more than one row, so callers cannot tell these cases apart.
     */
    public Version queryVersion() {
        Version version = null;
        try {
            DaoSession readableSession = getReadableSession();
            if (readableSession == null) return null;
            VersionDao versionDao = readableSession.getVersionDao();
            QueryBuilder<Version> versionDaoQuery = versionDao.queryBuilder();
            version = versionDaoQuery.unique();
        } catch (Exception e) {
            return null;
        }
        return version;
    }

    /**
     * Parents are written first so each one gets its childId from the user that owns it; the users
     * are then saved with insertOrReplaceInTx, which replaces rows whose keys already exist.
     */
    private void insertUserList(List<ServerContactUser> list) {

        if (CommonUtil.isEmpty(list)) return;
        DaoSession writableSession = getWritableSession();
        if (writableSession == null)
            return;
        ServerContactUserDao serverContactUserDao = writableSession.getServerContactUserDao();
        ServerContactParentDao serverContactParentDao = writableSession.getServerContactParentDao();

        for (ServerContactUser item : list) {
            insertParentList(item.getmParents(), item.getUserId(), serverContactParentDao);
        }

        serverContactUserDao.insertOrReplaceInTx(list);
    }

    /**
     * Sets childId on every parent to link it to its user, then does a plain insert, so the parent
     * table must not already hold these rows; updateUserList clears it first.
     */
    private void insertParentList(List<ServerContactParent> list, String userId, ServerContactParentDao dao) {
        if (CommonUtil.isEmpty(list)) return;
        for (ServerContactParent item : list) {
            item.setChildId(userId);
        }
        dao.insertInTx(list);
    }

    /**
     * Replaces the whole contact set: deletes all users and all parents, then inserts the list; a
     * null or empty list leaves both tables empty, and errors are only printed.
     */
    public void updateUserList(List<ServerContactUser> list) {
        try {
            DaoSession writableSession = getWritableSession();
            if (writableSession == null)
                return;
            ServerContactUserDao serverContactUserDao = writableSession.getServerContactUserDao();
            ServerContactParentDao serverContactParentDao = writableSession.getServerContactParentDao();
            serverContactUserDao.deleteAll();
            serverContactParentDao.deleteAll();
            insertUserList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every user, then runs one parent query per user, each in a new session; n users cost n
     * + 1 queries, and any exception makes the whole result null.
     */
    public List<ServerContactUser> queryUsers() {
        List<ServerContactUser> list = null;
        try {
            DaoSession readableSession = getReadableSession();

            if (readableSession == null) return null;

            ServerContactUserDao userDao = readableSession.getServerContactUserDao();

            QueryBuilder<ServerContactUser> query = userDao.queryBuilder();

            list = query.build().list();

            for (ServerContactUser user : list) {
                // Parents are attached through setParents, matched on the childId that
                // insertParentList stored.
                user.setParents(queryParents(user.getUserId()));
            }

        } catch (Exception e) {
            return null;
        }

        return list;
    }

    /**
     * Returns every parent whose childId equals userId, or null if the helper has been cleared.
     */
    private List<ServerContactParent> queryParents(String userId) {
        DaoSession readableSession = getReadableSession();

        if (readableSession == null) return null;

        ServerContactParentDao userDao = readableSession.getServerContactParentDao();

        QueryBuilder<ServerContactParent> query = userDao.queryBuilder();

        query.where(ServerContactParentDao.Properties.ChildId.eq(userId));

        List<ServerContactParent> list = query.list();

        return list;
    }


    /**
     * Holds the same lock as the session getters, so a session is never opened while the helper is
     * being closed; a later init then opens a database again, possibly for another user.
     */
    public void clear() {
        synchronized (this) {
            if (openHelper != null) {
                openHelper.close();
            }
            openHelper = null;
        }
    }

}
