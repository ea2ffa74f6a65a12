/*
 * Stores one login record: login id, user id, password, token, whether it is the current login,
 * login result, password type and last login time. It is a greenDAO-style entity whose delete,
 * refresh, update and lazy getUser calls need a DaoSession attached through __setDaoSession, or
 * they throw DaoException. getUser loads the linked M_User by userId and caches it, and setUser
 * updates both the cache and userId together. getUserIcon reads the avatar path through that
 * relation.
 */
package net.fenrezo.android.common.login.model;

import java.io.Serializable;

import net.fenrezo.greendao.dao.DaoSession;
import net.fenrezo.greendao.dao.XLLoginDao;

import org.greenrobot.greendao.DaoException;

public class XLLogin implements Serializable {

    /**
     * Values for status. isLogin and setIsLogin convert between them and a boolean.
     */
    public static final int NOT_CURRENT = 0;// 表示数据库中不存当前登录用户的数据
    public static final int CURRENT = 1;// 表示数据库中存当前登录用户的数据

    /**
     * Fixed so that previously serialized instances still deserialize after class changes.
     */
    private static final long serialVersionUID = 2124910642333940226L;
    /**
     * 用户登录ID
     */
    private String loginUserId;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户密码
     */
    private String password;

    /**
     * token
     */
    private String token;

    /**
     * 用户登录状态<br>
     * 0：表示数据库中的非最近登录用户信息<br>
     * 1: 表示数据库最近登录用户信息
     */
    private int status;

    /**
     * 0：登录成功<br>
     * 1：未登陆<br>
     * 2：登陆失效<br>
     * 3：无此版本<br>
     * 4: 首次登录过期
     */
    private int loginStatus;

    private int passwordType;

    private long lastLoginTime;

    /**
     * Transient, so a deserialized instance is detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    // 关联对象的缓存，user__resolvedKey 记录已加载的 userId
    private M_User user;

    /**
     * Transient and null after deserialization, so the next getUser always reloads, which needs a
     * session.
     */
    private transient String user__resolvedKey;

    /**
     * Builds a detached entity. Call __setDaoSession before using getUser, delete, refresh or
     * update.
     */
    public XLLogin(String loginUserId, String userId, String password,
                   String token, int status, int loginStatus, int passwordType,
                   long lastLoginTime) {
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.status = status;
        this.loginStatus = loginStatus;
        this.passwordType = passwordType;
        this.lastLoginTime = lastLoginTime;
    }

    public XLLogin() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Any status other than CURRENT counts as not logged in in isLogin.
     */
    public void setIsLogin(boolean isLogin) {
        this.status = isLogin ? CURRENT : NOT_CURRENT;
    }

    public boolean isLogin() {
        return this.status == CURRENT;
    }

    public int getLoginStatus() {
        return this.loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getPasswordType() {
        return this.passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public long getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public M_User getUser() {
        String __key = this.userId;
        // The key check compares String references, so a reload happens whenever userId holds a
        // different String object, even one with equal text. After setUser, both fields hold the
        // same reference, so no load happens and no session is needed.
        if (user__resolvedKey == null || user__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. The result, including null when no row matches, is
            // cached with the key, so a missing user is not looked up again until userId changes.
            M_User userNew = daoSession.getM_UserDao().load(__key);
            // The cached user and its key are written together under the lock so they stay
            // consistent with each other.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(M_User user) {
        synchronized (this) {
            this.user = user;
            // Keeps userId in step with the new user. Passing null clears userId and the resolved
            // key.
            userId = user == null ? null : user.getUserid();
            user__resolvedKey = userId;
        }
    }

    /** Used to resolve relations */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and later delete, refresh or update calls then throw.
        myDao = daoSession != null ? daoSession.getXLLoginDao() : null;
    }

    /** Used for active entity operations. */
    private transient XLLoginDao myDao;

    /**
     * Acts through the DAO set by __setDaoSession, and throws DaoException when detached.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Returns "" only when no M_User is found. Otherwise it returns userhead, which may itself be
     * null. Through getUser it can throw DaoException if the entity is detached.
     */
    public String getUserIcon() {
        M_User user = getUser();
        return user == null ? "" : user.getUserhead();
    }

}
