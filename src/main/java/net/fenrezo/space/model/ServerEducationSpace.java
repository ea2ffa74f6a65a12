/*
 * Holds one space's data as plain properties: its identity and images, counts, a subject name and
 * a set of flags. Every property except applyCount is a string, so counts and flags come and go as
 * text, with no parsing or validation here.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class ServerEducationSpace implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String banner;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * icon and smallIcon are two separate strings, and nothing here derives one from the other.
     */
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * dcount, fcount and weightcount are strings, not numbers. Callers that sort or add them must
     * parse them first and handle text that is not a number.
     */
    private String dcount;

    public String getDcount() {
        return dcount;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
    }

    private String fcount;

    public String getFcount() {
        return fcount;
    }

    public void setFcount(String fcount) {
        this.fcount = fcount;
    }

    private String weightcount;

    public String getWeightcount() {
        return weightcount;
    }

    public void setWeightcount(String weightcount) {
        this.weightcount = weightcount;
    }

    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * isCert, isAggregationSpace, isCanApply and isManager are flags kept as strings. This class
     * holds them exactly as given, null included, and compares nothing.
     */
    private String isCert;

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * type is free text here, and nothing limits it to a fixed set.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String isAggregationSpace;

    public String getIsAggregationSpace() {
        return isAggregationSpace;
    }

    public void setIsAggregationSpace(String isAggregationSpace) {
        this.isAggregationSpace = isAggregationSpace;
    }

    /**
     * applyCount is the only numeric field, so it reads as zero rather than null when never set.
     */
    private int applyCount;

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    private String isCanApply;

    public String getIsCanApply() {
        return isCanApply;
    }

    public void setIsCanApply(String isCanApply) {
        this.isCanApply = isCanApply;
    }

    private String attentionStatus;

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    private String isManager;

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }
}
