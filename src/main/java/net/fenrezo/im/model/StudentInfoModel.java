package net.fenrezo.im.model;

import java.io.Serializable;

import net.fenrezo.im.model.contact.ContactUser;

/**
 * A student of a class as the class pickers hand it on: icon, id, name and whether it is chosen.
 */
public class StudentInfoModel implements Serializable {

    public String studentIcon;
    public String studentId;
    public String studentName;
    public String studentIconFileKey;
    public boolean isSelect = false;

    public StudentInfoModel(ContactUser user) {
        this.studentIcon = user.getUserIcon();
        this.studentId = user.getUserId();
        this.studentName = user.getUserName();
        this.studentIconFileKey = user.getIconFileKey();
        this.isSelect = user.isCheck();
    }
}
