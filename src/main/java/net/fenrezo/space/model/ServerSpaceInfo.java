/*
 * Data holder for one space as the server describes it: name, icons and banner, counts, owner and
 * organisation details, attention state, and numeric flags for default, manager, apply and
 * aggregation status. Most fields are strings and a few are ints; none are validated or converted,
 * so unset strings read as null and unset ints as 0. The only logic is toFansUserInfo, which
 * copies a chosen subset of these fields into a new FansUserInfo.
 */
package net.fenrezo.space.model;

/**
 * Description : 服务器空间信息(空间查找用)
 * <p>
 * banner1: "", spaceDCount: "0", icon: "", spaceId: "1", name: "老师空间"
 */
public class ServerSpaceInfo {
    /**
     * Every field is filled only through its setter; nothing here fills in defaults for missing
     * values.
     */
    private String banner1;
    private String icon;
    private String smallIcon;
    /**
     * id is the value toFansUserInfo copies as the new object's id.
     */
    private String id;
    private String name;
    /**
     * dcount, fCount and weightcount are counts held as strings, while sCount below is an int, so
     * the two kinds need different handling.
     */
    private String dcount;
    private String fCount;
    private String weightcount;


    /**
     * type and spaceType are separate fields; toFansUserInfo copies only spaceType.
     */
    private String type;
    private String unit;
    /**
     * userName and dutyName are not read by toFansUserInfo, which fills the copy's user name from
     * name and its duty name from userDescribe.
     */
    private String userName;
    private String userIcon;
    private String userDescribe;
    private String dutyName;
    private String desc;
    private String studentCount;
    private String teacherCount;
    private String attentionStatus;
    /**
     * isDefault and pageIndex are ints, so an unset value reads as 0, unlike string flags such as
     * isGraduate, which read as null.
     */
    private int isDefault;
    private int pageIndex;
    private String attentionTime;
    private String isGraduate;
    private String graduateIcon;
    private String spaceType; //1教师 2 学生 3 家长
    /**
     * orgId, orgName and personName have accessors here but are not copied by toFansUserInfo.
     */
    private String orgId;
    private String orgName;
    private String personName;

    private String createUserId;
    /**
     * Held as a String, unlike the int flags below, so a check must compare strings rather than
     * numbers.
     */
    private String isCert; //1认证 其他未认证

    private int isAggregationSpace; //是否聚合例如申请天使班 天使结业空间 是聚合

    private int isCanApply; //是否可申请空间 0 不可以 1 可以
    private int isManager; //是否是管理员 0 不是 1 是
    private int applyCount; // 0 没有申请 1 有申请

    /**
     * sCount has no comment of its own; its accessors are named getsCount and setsCount, following
     * the field name as written.
     */
    private int sCount;
    private int source; //0 公共空间 1老师空间

    /**
     * The lower-case s after get comes from the field name sCount; getfCount and setfCount follow
     * the same pattern for fCount.
     */
    public int getsCount() {
        return sCount;
    }

    public void setsCount(int sCount) {
        this.sCount = sCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getIsCanApply() {
        return isCanApply;
    }

    public void setIsCanApply(int isCanApply) {
        this.isCanApply = isCanApply;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public int getIsAggregationSpace() {
        return isAggregationSpace;
    }

    public void setIsAggregationSpace(int isAggregationSpace) {
        this.isAggregationSpace = isAggregationSpace;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns this object's dutyName, which differs from the duty name toFansUserInfo sets; that
     * one comes from userDescribe.
     */
    public String getDutyName() {
        return dutyName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(String teacherCount) {
        this.teacherCount = teacherCount;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner1() {
        return banner1;
    }

    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDcount() {
        return dcount;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    public String getfCount() {
        return fCount;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }

    public String getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Builds a new FansUserInfo on each call and copies twelve fields into it, renaming three:
     * name goes to the user name, userDescribe to the duty name, and attentionTime to the attend
     * time. For a space named X with userDescribe Y, the result has user name X and duty name Y,
     * whatever this object's own userName and dutyName hold. Counts, type, org fields, the
     * manager, apply and aggregation flags, and source are not carried over; strings are passed as
     * the same references.
     */
    public FansUserInfo toFansUserInfo() {
        FansUserInfo fansUserInfo = new FansUserInfo();
        fansUserInfo.setUserName(getName());
        fansUserInfo.setDutyName(getUserDescribe());
        fansUserInfo.setAttentionStatus(attentionStatus);
        fansUserInfo.setIcon(getIcon());
        fansUserInfo.setAttendTime(attentionTime);
        fansUserInfo.setId(id);
        fansUserInfo.setSmallIcon(smallIcon);
        fansUserInfo.setIsDefault(isDefault);
        fansUserInfo.setIsCert(isCert);
        fansUserInfo.setIsGraduate(isGraduate);
        fansUserInfo.setGraduateIcon(graduateIcon);
        fansUserInfo.setSpaceType(spaceType);
        return fansUserInfo;
    }

    /**
     * source is read only through this getter here; toFansUserInfo does not copy it.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
