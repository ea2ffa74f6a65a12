/*
 * Holds one configuration entry: a role type code with its name and two flags, isChecked and
 * isCancel. All four values are strings, so callers compare the flags as text; nothing here sets
 * defaults or checks the values.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_ActConfig implements Serializable {

    private String isChecked;

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    private String roleType;

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    private String roleTypeName;

    public String getRoleTypeName() {
        return roleTypeName;
    }

    public void setRoleTypeName(String roleTypeName) {
        this.roleTypeName = roleTypeName;
    }

    private String isCancel;

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }
}
