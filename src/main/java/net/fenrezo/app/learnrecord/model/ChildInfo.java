/*
 * Serializable child profile; every field is a string, including height, weight and birthday.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ChildInfo implements Serializable {
    public String userIcon;
    public String userName;
    public String status;
    public String gratuatedIcon;
    public String sex;
    public String birthday;
    public String height;
    public String weight;
    public String schoolName;
    public String className;
    public String chargeName;
}
