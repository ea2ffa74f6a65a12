/*
 * Plain bean for one contact, with identity and display fields, a class name, a first letter, a
 * space-friend flag and a list of ServerContactParent entries. The ten-argument constructor sets
 * every scalar field but not parents. parents is set only by setParents and read back by
 * getmParents. A transient DaoSession slot is filled through __setDaoSession.
 */
package net.fenrezo.greendao.entity;

import java.util.List;

import net.fenrezo.greendao.dao.DaoSession;

/**
 * A contact of the user, with the parents (of a student contact) that come with it.
 */
public class ServerContactUser {

    /**
     * A boxed Long, so id can be null until one is assigned.
     */
    private Long id;
    private String userId;
    private int type;
    private String userName;
    private String userIcon;
    private String roleName;
    private String className;
    /**
     * Stored as given. Nothing here derives it from userName.
     */
    private String firstLetter;
    /**
     * A primitive boolean, so it is false after the no-argument constructor.
     */
    private boolean isSpaceFriend;
    private String identityName;
    /**
     * Neither constructor sets this field, so it stays null until setParents is called.
     */
    private List<ServerContactParent> parents;

    private transient DaoSession daoSession;

    public ServerContactUser() {
    }

    public ServerContactUser(Long id, String userId, int type, String userName, String userIcon, String roleName, String className, String firstLetter, boolean isSpaceFriend, String identityName) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.userName = userName;
        this.userIcon = userIcon;
        this.roleName = roleName;
        this.className = className;
        this.firstLetter = firstLetter;
        this.isSpaceFriend = isSpaceFriend;
        this.identityName = identityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean getIsSpaceFriend() {
        return isSpaceFriend;
    }

    public void setIsSpaceFriend(boolean isSpaceFriend) {
        this.isSpaceFriend = isSpaceFriend;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Only stores the reference. No other shown method reads daoSession.
        this.daoSession = daoSession;
    }

    public List<ServerContactParent> getmParents() {
        return parents;
    }

    public void setParents(List<ServerContactParent> parents) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getmParents.
        this.parents = parents;
    }
}
