/*
 * Plain getter and setter holder for one target user: id, name, numeric type, class names and
 * position.
 */
package net.fenrezo.xuelets.homework.model;

public class CommunicateTargetUserDTO {

    /**
     * tarUserId : 210023
     * tarUserName : 人员1
     * tarUserType : 0
     * tarClassName : 1、2
     * tarPosition : 宣传委员
     */

    private String tarUserId;
    private String tarUserName;
    /**
     * Stays 0 when the data does not set it.
     */
    private int tarUserType;
    /**
     * Typed as Object, so whatever shape the parsed data has is kept as is; callers must check the
     * runtime type before using it.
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
}
