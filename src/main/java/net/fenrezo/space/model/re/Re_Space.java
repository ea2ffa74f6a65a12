/*
 * Response carrying one space record in its wrapper bean: ids, names and descriptions, icons and
 * banners, creator details, subject and period, and fields named like counts and flags. Every
 * value is a String except musers and cusers, which are ArrayLists of String, so the bean holds no
 * numbers or booleans and callers convert text themselves. Each field but guidanceVisiable is
 * private behind a plain getter and setter that store and return the reference as given, with no
 * checks and no copies, so null is accepted everywhere.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class Re_Space extends RE_Result {

    /**
     * Null until set; readers go through getWrapper() and must check for null before calling any
     * bean getter, or they get a NullPointerException.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Serializable, and every field type it holds, String and ArrayList, is serializable too, so
     * writing the bean out needs no custom handling.
     */
    public static class WrapperBean implements java.io.Serializable {

        /**
         * The one public field with no getter or setter; it is read and written directly, so
         * renaming it touches its users, not accessors. Like the other flag-named fields it is
         * text, not a boolean.
         */
        public String guidanceVisiable;

        private String area;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * iid and id are two separate strings; nothing here ties one to the other, so each is set
         * on its own.
         */
        private String iid;

        public String getIid() {
            return iid;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        private String workSpace;

        public String getWorkSpace() {
            return workSpace;
        }

        public void setWorkSpace(String workSpace) {
            this.workSpace = workSpace;
        }

        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * workVisiable, like manageVisiable further down, is text; compare it as a string, and a
         * null value means it was never set.
         */
        private String workVisiable;

        public String getWorkVisiable() {
            return workVisiable;
        }

        public void setWorkVisiable(String workVisiable) {
            this.workVisiable = workVisiable;
        }

        /**
         * isGraduate, like graduateIcon below, is plain text; nothing in the bean checks that an
         * icon is present when the flag holds some value.
         */
        private String isGraduate;

        public String getIsGraduate() {
            return isGraduate;
        }

        public void setIsGraduate(String isGraduate) {
            this.isGraduate = isGraduate;
        }

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * remark2 is independent of remark further down; each has its own accessor pair and
         * setting one leaves the other unchanged.
         */
        private String remark2;

        public String getRemark2() {
            return remark2;
        }

        public void setRemark2(String remark2) {
            this.remark2 = remark2;
        }

        /**
         * getMusers returns the stored list itself, so adding or removing entries through it
         * changes this bean; it is null until set.
         */
        private ArrayList<String> musers;

        public ArrayList<String> getMusers() {
            return musers;
        }

        public void setMusers(ArrayList<String> musers) {
            this.musers = musers;
        }

        /**
         * Same rule as musers: cusers is stored and returned by reference, never copied.
         */
        private ArrayList<String> cusers;

        public ArrayList<String> getCusers() {
            return cusers;
        }

        public void setCusers(ArrayList<String> cusers) {
            this.cusers = cusers;
        }

        /**
         * attentionStatus and isCanApply carry the same names and String type as the two fields of
         * RE_delAttention.
         */
        private String attentionStatus;

        public String getAttentionStatus() {
            return attentionStatus;
        }

        public void setAttentionStatus(String attentionStatus) {
            this.attentionStatus = attentionStatus;
        }

        private String isCanApply;

        public String getIsCanApply() {
            return isCanApply;
        }

        public void setIsCanApply(String isCanApply) {
            this.isCanApply = isCanApply;
        }

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String createUserId;

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        /**
         * banner1 and banner2 are separate strings rather than a list, so another banner would
         * need another field pair.
         */
        private String banner1;

        public String getBanner1() {
            return banner1;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        private String banner2;

        public String getBanner2() {
            return banner2;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        /**
         * isScreen and blacklist are plain text; the bean attaches no meaning to their values and
         * does not validate them.
         */
        private String isScreen;

        public String getIsScreen() {
            return isScreen;
        }

        public void setIsScreen(String isScreen) {
            this.isScreen = isScreen;
        }

        private String blacklist;

        public String getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(String blacklist) {
            this.blacklist = blacklist;
        }

        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * smallIcon and smallIconInfo further down are distinct fields; setting one leaves the
         * other unchanged.
         */
        private String smallIcon;

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        private String graduateIcon;

        public String getGraduateIcon() {
            return graduateIcon;
        }

        public void setGraduateIcon(String graduateIcon) {
            this.graduateIcon = graduateIcon;
        }

        private String recommendType;

        public String getRecommendType() {
            return recommendType;
        }

        public void setRecommendType(String recommendType) {
            this.recommendType = recommendType;
        }

        /**
         * achievedCount, fcount, studentNumber, teacherNumber, dcount, attentionCount and
         * applyCount are Strings, so arithmetic needs parsing first. For example, Integer.parseInt
         * on "12" gives 12, while null or non-digit text throws NumberFormatException, so callers
         * guard the parse.
         */
        private String achievedCount;

        public String getAchievedCount() {
            return achievedCount;
        }

        public void setAchievedCount(String achievedCount) {
            this.achievedCount = achievedCount;
        }

        /**
         * Creator details are flat strings (createUserId above, and name, icon and school here)
         * rather than a nested object, so each is set separately and may be null on its own.
         */
        private String createUserName;

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        private String createUserIcon;

        public String getCreateUserIcon() {
            return createUserIcon;
        }

        public void setCreateUserIcon(String createUserIcon) {
            this.createUserIcon = createUserIcon;
        }

        private String createUserSchool;

        public String getCreateUserSchool() {
            return createUserSchool;
        }

        public void setCreateUserSchool(String createUserSchool) {
            this.createUserSchool = createUserSchool;
        }

        private String achievedIcon;

        public String getAchievedIcon() {
            return achievedIcon;
        }

        public void setAchievedIcon(String achievedIcon) {
            this.achievedIcon = achievedIcon;
        }

        /**
         * isDefault, like isAudit, isCert and isPublish below, is text rather than a boolean;
         * writing the comparison as constant.equals(value) avoids a NullPointerException when it
         * was never set.
         */
        private String isDefault;

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        private String fcount;

        public String getFcount() {
            return fcount;
        }

        public void setFcount(String fcount) {
            this.fcount = fcount;
        }

        private String studentNumber;

        public String getStudentNumber() {
            return studentNumber;
        }

        public void setStudentNumber(String studentNumber) {
            this.studentNumber = studentNumber;
        }

        private String teacherNumber;

        public String getTeacherNumber() {
            return teacherNumber;
        }

        public void setTeacherNumber(String teacherNumber) {
            this.teacherNumber = teacherNumber;
        }

        private String dcount;

        public String getDcount() {
            return dcount;
        }

        public void setDcount(String dcount) {
            this.dcount = dcount;
        }

        private String attentionCount;

        public String getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        /**
         * subjectId with subjectName and periodId with periodName are separate pairs; changing an
         * id does not update its name, or the other way round.
         */
        private String subjectId;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        private String periodId;

        public String getPeriodId() {
            return periodId;
        }

        public void setPeriodId(String periodId) {
            this.periodId = periodId;
        }

        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        private String periodName;

        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        private String manageVisiable;

        public String getManageVisiable() {
            return manageVisiable;
        }

        public void setManageVisiable(String manageVisiable) {
            this.manageVisiable = manageVisiable;
        }

        private String applyCount;

        public String getApplyCount() {
            return applyCount;
        }

        public void setApplyCount(String applyCount) {
            this.applyCount = applyCount;
        }

        private String isAudit;

        public String getIsAudit() {
            return isAudit;
        }

        public void setIsAudit(String isAudit) {
            this.isAudit = isAudit;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        private String isCert;

        public String getIsCert() {
            return isCert;
        }

        public void setIsCert(String isCert) {
            this.isCert = isCert;
        }

        private String smallIconInfo;

        public String getSmallIconInfo() {
            return smallIconInfo;
        }

        public void setSmallIconInfo(String smallIconInfo) {
            this.smallIconInfo = smallIconInfo;
        }

        private String identityName;

        public String getIdentityName() {
            return identityName;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }

        private String isPublish;

        public String getIsPublish() {
            return isPublish;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        private String classId;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }
    }
}
