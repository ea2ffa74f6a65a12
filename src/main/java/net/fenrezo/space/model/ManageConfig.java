/*
 * Holds a configuration record: id, name, type, description, icon and small icon, creator id, a
 * period and a subject as id and name pairs, a graduate flag, two lists of users and a permission
 * block. The permission block holds two lists of M_Space, and each M_Space carries an activity
 * type with its per-role M_ActConfig entries, so the data forms a tree from this object down to
 * the role flags. Every value sits in a private field with a getter and setter, nothing is derived
 * or checked, and every list is null until set.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class ManageConfig implements Serializable {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * cusersInfo and musersInfo are two separate lists of the same M_Musers type; nothing here
     * keeps a user out of both, and either may be null.
     */
    private ArrayList<M_Musers> cusersInfo;

    public ArrayList<M_Musers> getCusersInfo() {
        return cusersInfo;
    }

    public void setCusersInfo(ArrayList<M_Musers> cusersInfo) {
        this.cusersInfo = cusersInfo;
    }

    /**
     * A bare id; matching it to an entry in either user list is left to the caller.
     */
    private String createUserId;

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    private String remark2;

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    private String smallIconInfo;

    public String getSmallIconInfo() {
        return smallIconInfo;
    }

    public void setSmallIconInfo(String smallIconInfo) {
        this.smallIconInfo = smallIconInfo;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private ArrayList<M_Musers> musersInfo;

    public ArrayList<M_Musers> getMusersInfo() {
        return musersInfo;
    }

    public void setMusersInfo(ArrayList<M_Musers> musersInfo) {
        this.musersInfo = musersInfo;
    }

    private String isGraduate;

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    /**
     * Null until set, so check for null before reaching the nested space or schoolCircle lists.
     */
    private PermConfigDTOBean permConfigDTO;

    public PermConfigDTOBean getPermConfigDTO() {
        return permConfigDTO;
    }

    public void setPermConfigDTO(PermConfigDTOBean permConfigDTO) {
        this.permConfigDTO = permConfigDTO;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * periodId and periodName, like subjectId and subjectName, are set separately, so an id and
     * its name can fall out of step if only one setter is called.
     */
    private String periodId;

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    private String periodName;

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Static, so it can be created without a ManageConfig instance; it holds two lists of the same
     * M_Space type, space and schoolCircle.
     */
    public static class PermConfigDTOBean implements java.io.Serializable {
        /**
         * Both lists start null, and the getters return the stored lists themselves, so edits made
         * through them change this bean.
         */
        private ArrayList<M_Space> space;
        private ArrayList<M_Space> schoolCircle;

        public ArrayList<M_Space> getSpace() {
            return space;
        }

        public void setSpace(ArrayList<M_Space> space) {
            this.space = space;
        }

        public ArrayList<M_Space> getSchoolCircle() {
            return schoolCircle;
        }

        public void setSchoolCircle(ArrayList<M_Space> schoolCircle) {
            this.schoolCircle = schoolCircle;
        }
    }
}
