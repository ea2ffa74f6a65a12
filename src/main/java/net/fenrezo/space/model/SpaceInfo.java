/*
 * Builds one display model for a space from several server record types, turning raw counts into
 * labels ready to show, such as "N 粉丝" or "N 教师 | N学生". The main ServerSpaceInfo constructor
 * copies fields with fallbacks and then calls initCountAndName, which branches on type and
 * isDefault. After construction the object stays mutable. setSearchKey derives a highlighted name.
 * changeFocus and changeFocusWithoutServer step attentionStatus through the codes "0" to "3", and
 * changeFocus also appends each new state to a small Boolean array.
 */
package net.fenrezo.space.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.util.SpaceUtils;

/**
 * Implements MapSet.MapSetModel through getId, which returns the space id.
 */
public class SpaceInfo implements MapSet.MapSetModel {
    private String id;
    private String type;
    private String banner;
    private String icon;
    private String dcount;
    private String foucnt;
    private String name;
    private String weightcount;
    /**
     * Stays null until setSearchKey is called; getSpannableName returns it as is.
     */
    private SpannableString mSpannableName;
    /**
     * Receives true when changeFocus moves to "1" and false when it moves to "0". It is created
     * with size 2 and never replaced, so every caller of getBooleanFixedSizeArray shares this
     * instance.
     */
    private FixedSizeArray<Boolean> mBooleanFixedSizeArray = new FixedSizeArray<Boolean>(2);
    private boolean isHistory;
    private String classTeacherName;
    //是否是默认空间
    private boolean isDefault;
    private String attentionStatus;
    private String smallIcon;
    /**
     * Set to true by initCountAndName for Class, WalkingClass and qualifying SchoolSpace types,
     * and unconditionally by the ServerEducationSpace constructor.
     */
    private boolean isClass = false;
    private String classMemberCount;
    // 空间认证
    private boolean isCert;
    //科目
    private String subjectName;
    // 不同身份
    private String dutyName;
    // 学校名字
    private String unit;
    // 是否是空
    public boolean isEmpty;
    //是否可一键学科创建粉丝空间
    private boolean canCreateFamous;
    //    粉丝空间来源
    private int source;
    //是否毕业班
    private String isGraduate;
    private String graduateIcon;

    private int applyCount;
    //    是否可一键加入
    private boolean isCanApply;
    //    是否是班级圈
    private boolean isAggregationSpace;
    //    是否是管理员
    private boolean isManager;
    //班级圈人空间数
    private int sCount;

    private String orgId;

    /**
     * Delegates with isDefaultJS true, so SchoolSpace labels are applied only when the server
     * marks the space default; canCreateFamous is false.
     */
    public SpaceInfo(ServerSpaceInfo space) {
        this(space, true, false);
    }

    /**
     * isDefaultJS only gates the SchoolSpace branch in initCountAndName; canCreateFamous is stored
     * unchanged.
     */
    public SpaceInfo(ServerSpaceInfo space, boolean isDefaultJS, boolean canCreateFamous) {
        this.id = space.getId();
        this.attentionStatus = space.getAttentionStatus();
        this.name = space.getName();
        this.banner = space.getBanner1();
        this.icon = space.getIcon();
        // dcount and foucnt hold labels, not numbers. foucnt falls back to "0 粉丝" on a null count,
        // and initCountAndName may later overwrite it with a member label.
        this.dcount = ConvertUtil.toMillionCount(space.getDcount()) + " 动态";
        this.foucnt = space.getfCount() == null ? "0 粉丝" : ConvertUtil.toMillionCount(space.getfCount()) + " 粉丝";
        this.weightcount = space.getWeightcount();
        this.isGraduate = space.getIsGraduate();
        this.graduateIcon = space.getGraduateIcon();
        // When a value is null or empty, dutyName takes userDescribe, unit takes orgName, and type
        // below takes getType.
        if (TextUtils.isEmpty(space.getDutyName())) {
            this.dutyName = space.getUserDescribe();
        } else {
            this.dutyName = space.getDutyName();
        }

        if (TextUtils.isEmpty(space.getUnit())) {
            this.unit = space.getOrgName();
        } else {
            this.unit = space.getUnit();
        }
        this.smallIcon = space.getSmallIcon();
        this.type = space.getSpaceType();
        if (TextUtils.isEmpty(type)) {
            type = space.getType();
        }
        // Only exactly 1 counts as default; any other value, including 2, leaves isDefault false.
        this.isDefault = space.getIsDefault() == 1;
        this.isCert = !CommonUtil.isZero(space.getIsCert());
        this.canCreateFamous = canCreateFamous;
        this.source = space.getSource();
        this.isManager = CommonUtil.isOne(space.getIsManager());
        this.isAggregationSpace = CommonUtil.isOne(space.getIsAggregationSpace());
        this.applyCount = space.getApplyCount();
        this.isCanApply = CommonUtil.isOne(space.getIsCanApply());
        this.sCount = space.getsCount();

        // Must come after type and isDefault are assigned, because initCountAndName reads both
        // fields.
        initCountAndName(space, isDefaultJS);
        orgId = space.getOrgId();
    }


    /**
     * Picks classMemberCount, and for class-like spaces also classTeacherName and isClass, from
     * the kind of space. An aggregation space wins over any type, so one typed "Class" but flagged
     * as aggregation gets only the "N 空间" label and keeps isClass false. Example: sCount 12 gives
     * "12 空间", and teacher count 3 with student count 40 gives "3 教师 | 40学生".
     */
    private void initCountAndName(ServerSpaceInfo space, boolean isDefaultJS) {

        if (CommonUtil.isOne(space.getIsAggregationSpace())) {
            classMemberCount = String.format("%s 空间", space.getsCount());
        } else if (SpaceUtils.isCreateSelfSpace(type)) {
            // The member label uses the raw count, while foucnt uses the converted count and
            // replaces the "粉丝" label set by the constructor.
            classMemberCount = String.format("%s 成员", space.getfCount());
            foucnt = String.format("%s 成员", ConvertUtil.toMillionCount(space.getfCount()));
        } else if ("Class".equals(type) || "WalkingClass".equals(type)) {
            isClass = true;
            // An empty person name yields an empty string rather than a bare "班主任：" prefix.
            if (TextUtils.isEmpty(space.getPersonName())) {
                classTeacherName = "";
            } else {
                classTeacherName = String.format("班主任：%s", space.getPersonName());
            }
            classMemberCount = String.format("%s 教师 | %s学生", space.getTeacherCount(), space.getStudentCount());
        }
        // Stops here for a non-default space when isDefaultJS is true; with isDefaultJS false,
        // every SchoolSpace reaches the branch below whatever isDefault is.
        if (!this.isDefault && isDefaultJS) {
            return;
        }
        // Works like the Class branch but with a 校  长 prefix. The aggregation check above does not
        // return, so an aggregation space typed SchoolSpace that passes the default gate has its
        // "N 空间" label replaced here.
        if ("SchoolSpace".equals(type)) {
            isClass = true;
            if (TextUtils.isEmpty(space.getPersonName())) {
                classTeacherName = "";
            } else {
                classTeacherName = String.format("校  长：%s", space.getPersonName());
            }
            classMemberCount = String.format("%s 教师 | %s学生", space.getTeacherCount(), space.getStudentCount());
        }

    }

    /**
     * Leaves every field at its default: strings null, flags false, counts 0. Only
     * mBooleanFixedSizeArray is created.
     */
    public SpaceInfo() {

    }

    /**
     * Unlike the main constructor, dcount is copied unformatted and foucnt gets the converted
     * count with no suffix. isClass is always true, and no default, unit or duty fields are
     * filled.
     */
    public SpaceInfo(ServerEducationSpace space) {
        this.id = space.getId();
        this.name = space.getName();
        this.banner = space.getBanner();
        this.icon = space.getIcon();
        this.dcount = space.getDcount();
        this.foucnt = ConvertUtil.toMillionCount(space.getFcount());
        this.classMemberCount = String.format("%s 成员", space.getFcount());
        this.weightcount = space.getWeightcount();
        this.subjectName = space.getSubjectName();
        this.isCert = !CommonUtil.isZero(space.getIsCert());
        this.smallIcon = space.getSmallIcon();
        this.type = space.getType();
        this.isAggregationSpace = CommonUtil.isOne(space.getIsAggregationSpace());
        this.applyCount = space.getApplyCount();
        this.isCanApply = CommonUtil.isOne(space.getIsCanApply());
        this.attentionStatus = space.getAttentionStatus();
        this.isManager = CommonUtil.isOne(space.getIsManager());
        this.isClass = true;
    }

    /**
     * Maps a list entry field by field; isDefault, unit and the class labels are left unset.
     */
    public SpaceInfo(RE_InterestedSpaces.InterestedSpace mFamousSpace) {
        this.id = mFamousSpace.id;
        this.name = mFamousSpace.name;
        this.dutyName = mFamousSpace.dutyName;
        this.banner = mFamousSpace.banner;
        this.icon = mFamousSpace.icon;
        this.dcount = mFamousSpace.dcount;
        this.foucnt = mFamousSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(mFamousSpace.fcount) + " 粉丝";
        this.weightcount = mFamousSpace.weightcount;
        this.isCert = !CommonUtil.isZero(mFamousSpace.isCert);
        this.smallIcon = mFamousSpace.smallIcon;
        this.type = mFamousSpace.type;
        this.attentionStatus = mFamousSpace.attentionStatus;
        this.isGraduate = mFamousSpace.isGraduate;
        this.graduateIcon = mFamousSpace.graduateIcon;
    }


    /**
     * Same mapping as the interested-space constructor, plus isDefault, which is true for any
     * value CommonUtil.isZero does not report as zero.
     */
    public SpaceInfo(Re_FavoriteSpace.FavoriteSpace mFavoriteSpace) {
        this.id = mFavoriteSpace.id;
        this.name = mFavoriteSpace.name;
        this.dutyName = mFavoriteSpace.dutyName;
        this.banner = mFavoriteSpace.banner;
        this.icon = mFavoriteSpace.icon;
        this.dcount = mFavoriteSpace.dcount;
        this.foucnt = mFavoriteSpace.fcount == null ? "0 粉丝" : ConvertUtil.toMillionCount(mFavoriteSpace.fcount) + " 粉丝";
        this.weightcount = mFavoriteSpace.weightcount;
        this.isCert = !CommonUtil.isZero(mFavoriteSpace.isCert);
        this.type = mFavoriteSpace.type;
        this.isDefault = !CommonUtil.isZero(mFavoriteSpace.isDefault);
        this.attentionStatus =  mFavoriteSpace.attentionStatus;
        this.smallIcon = mFavoriteSpace.smallIcon;
        this.isGraduate = mFavoriteSpace.isGraduate;
        this.graduateIcon = mFavoriteSpace.graduateIcon;
    }

    /**
     * Rebuilds the spannable from the current name on each call and colours only the first match
     * of searchKey with an opaque ARGB colour; with no match it holds the plain name. Example:
     * name "Math Club" and key "Club" give indexOf 5, so characters 5 to 9 are coloured. An empty
     * key matches at 0 and produces a zero-length span.
     */
    public void setSearchKey(String searchKey) {
        mSpannableName = new SpannableString(name);
        int indexOf = name.indexOf(searchKey);
        if (indexOf == -1) {
            return;
        }
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span start joins the span, but text
        // inserted at its end does not.
        mSpannableName.setSpan(new ForegroundColorSpan(0xff4285f4), indexOf, indexOf + searchKey.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Switches on the raw field. "0" and "3" become "1" and append true; "1" and "2" become "0"
     * and append false. Any other value, including an empty string, is left unchanged and appends
     * nothing, although getAttentionStatus reports empty as "0".
     */
    public void changeFocus() {
        switch (attentionStatus) {
            case "0":
            case "3":
                attentionStatus = "1";
                mBooleanFixedSizeArray.add(true);
                break;
            case "1":
                attentionStatus = "0";
                mBooleanFixedSizeArray.add(false);
                break;
            case "2":
                attentionStatus = "0";
                mBooleanFixedSizeArray.add(false);
                break;
        }
    }

    /**
     * Moves the status only toward the requested side and records nothing in
     * mBooleanFixedSizeArray. With focal true, "0" goes to "1" and "3" to "2"; with focal false,
     * "1" goes to "0" and "2" to "3". A status already on the requested side, or an unknown code,
     * stays as is. Here "2" goes to "3", while changeFocus sends "2" to "0".
     */
    public void changeFocusWithoutServer(boolean focal) {
        switch (attentionStatus) {
            case "0":
                if (focal) {
                    attentionStatus = "1";
                }
                break;
            case "1":
                if (!focal) {
                    attentionStatus = "0";
                }
                break;
            case "2":
                if (!focal) {
                    attentionStatus = "3";
                }
                break;
            case "3":
                if (focal) {
                    attentionStatus = "2";
                }
                break;
        }
    }

    /**
     * Returns the live instance, so entries that changeFocus appends later are visible to the
     * caller.
     */
    public FixedSizeArray<Boolean> getBooleanFixedSizeArray() {
        return mBooleanFixedSizeArray;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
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

    public String getFoucnt() {
        return foucnt;
    }

    public void setFoucnt(String foucnt) {
        this.foucnt = foucnt;
    }

    public SpannableString getSpannableName() {
        return mSpannableName;
    }

    public String getWeightcount() {
        return weightcount;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }


    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public String getClassTeacherName() {
        return classTeacherName;
    }

    public void setClassTeacherName(String classTeacherName) {
        this.classTeacherName = classTeacherName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * A null or empty status is reported as "0"; the field itself is not changed.
     */
    public String getAttentionStatus() {
        if (TextUtils.isEmpty(attentionStatus)) {
            return "0";
        }
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isClass() {
        return isClass;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public String getClassMemberCount() {
        return classMemberCount;
    }

    public void setClassMemberCount(String classMemberCount) {
        this.classMemberCount = classMemberCount;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isCert() {
        return isCert;
    }

    public void setCert(boolean cert) {
        isCert = cert;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }


    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCanCreateFamous() {
        return canCreateFamous;
    }

    public void setCanCreateFamous(boolean canCreateFamous) {
        this.canCreateFamous = canCreateFamous;
    }

    public boolean isAggregationSpace() {
        return isAggregationSpace;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }


    public boolean isCanApply() {
        return isCanApply;
    }

    public boolean isManager() {
        return isManager;
    }

    public int getApplyCount() {
        return applyCount;
    }


    /**
     * Filled only by the ServerSpaceInfo constructor; every other constructor leaves it 0.
     */
    public int getsCount() {
        return sCount;
    }


    /**
     * Only the ServerSpaceInfo constructor and this setter assign orgId.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }
}
