/*
 * Plain bean for one parent entry of a contact. It is tied to its child through childId and
 * carries display fields (user name, icon, role and identity names) and an int type. It holds no
 * DaoSession, and all of its state comes from the constructor or the setters.
 */
package net.fenrezo.greendao.entity;

/**
 * A parent of a contact, stored under the child (childId) it belongs to.
 */
public class ServerContactParent {

    /**
     * A boxed Long, so id can be null before a value is assigned. With the no-argument
     * constructor, every field starts as null or 0.
     */
    private Long id;
    /**
     * The link back to the child this parent belongs to. Nothing here checks that such a child
     * exists.
     */
    private String childId;
    private String userId;
    private String userName;
    private String userIcon;
    private String roleName;
    private String identityName;
    /**
     * An int code whose values are not defined in this class.
     */
    private int type;

    public ServerContactParent() {
    }

    public ServerContactParent(Long id, String childId, String userId, String userName, String userIcon, String roleName, String identityName, int type) {
        this.id = id;
        this.childId = childId;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.roleName = roleName;
        this.identityName = identityName;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
