/*
 * Bean for a target user with id, name, integer type, position and a class name typed as Object.
 * Its string form is just the name.
 */
package net.fenrezo.xuelets.homework.model;

public class TargetUserDTO {
    private String tarUserId;
    private String tarUserName;
    private int tarUserType;
    /**
     * Typed as Object, so callers must check and cast whatever was stored before using it as text.
     */
    private Object tarClassName;
    private String tarPosition;

    public String getTarUserId() {
        return tarUserId;
    }

    public void setTarUserId(String tarUserId) {
        this.tarUserId = tarUserId;
    }

    public String getTarUserName() {
        return tarUserName;
    }

    public void setTarUserName(String tarUserName) {
        this.tarUserName = tarUserName;
    }

    public int getTarUserType() {
        return tarUserType;
    }

    public void setTarUserType(int tarUserType) {
        this.tarUserType = tarUserType;
    }

    public Object getTarClassName() {
        return tarClassName;
    }

    public void setTarClassName(Object tarClassName) {
        this.tarClassName = tarClassName;
    }

    public String getTarPosition() {
        return tarPosition;
    }

    public void setTarPosition(String tarPosition) {
        this.tarPosition = tarPosition;
    }

    /**
     * Returns the bare name so code that prints the object shows it; returns null when no name has
     * been set.
     */
    @Override
    public String toString() {
        return tarUserName;
    }
}
