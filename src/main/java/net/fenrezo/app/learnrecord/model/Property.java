/*
 * Serializable item with six private properties, each reached through a getter and a setter.
 * Boolean properties use is-prefixed getters, following the JavaBean convention.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class Property implements Serializable {

    /**
     * Defaults to 0 until it is set.
     */
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Defaults to false until it is set.
     */
    private boolean addTime;

    public boolean isAddTime() {
        return addTime;
    }

    public void setAddTime(boolean addTime) {
        this.addTime = addTime;
    }

    private String propId;

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    /**
     * An int whose meaning is not defined in this class.
     */
    private int effectValue;

    public int getEffectValue() {
        return effectValue;
    }

    public void setEffectValue(int effectValue) {
        this.effectValue = effectValue;
    }

    /**
     * Defaults to false until it is set.
     */
    private boolean changeQue;

    public boolean isChangeQue() {
        return changeQue;
    }

    public void setChangeQue(boolean changeQue) {
        this.changeQue = changeQue;
    }

    /**
     * Null until it is set.
     */
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
