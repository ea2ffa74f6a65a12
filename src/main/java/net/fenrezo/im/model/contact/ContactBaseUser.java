package net.fenrezo.im.model.contact;

import java.io.Serializable;

import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.util.MapSet;

/**
 * A person in the contacts: id, name, icon, role and type, with the selection state that the
 * pickers keep. Its id is the user id.
 */
public class ContactBaseUser implements Serializable, MapSet.MapSetModel {
    private String userId;
    private int type;
    private String userName;
    private String userIcon;
    private String iconFileKey;
    private String roleName;
    private String identityName;
    private String className;
    private String firstLetter;
    private boolean isFromSpace;
    private boolean isCheck;
    private boolean isEnable = true;

    public ContactBaseUser(String userId) {
        this.userId = userId;
    }

    public ContactBaseUser(ServerContactUser user) {
        this(user.getUserId());
        type = user.getType();
        userName = user.getUserName();
        userIcon = user.getUserIcon();
        roleName = user.getRoleName();
        className = user.getClassName();
        firstLetter = user.getFirstLetter();
        isFromSpace = user.getIsSpaceFriend();
        identityName = user.getIdentityName();
    }

    @Override
    public String getId() {
        return userId;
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

    public String getIconFileKey() {
        return iconFileKey;
    }

    public void setIconFileKey(String iconFileKey) {
        this.iconFileKey = iconFileKey;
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

    public boolean isFromSpace() {
        return isFromSpace;
    }

    public void setFromSpace(boolean fromSpace) {
        isFromSpace = fromSpace;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
