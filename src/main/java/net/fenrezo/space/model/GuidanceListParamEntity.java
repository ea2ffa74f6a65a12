/*
 * Bundles the filter values for a guidance list request as public strings, from user and teacher
 * down to book and unit ids.
 */
package net.fenrezo.space.model;

public class GuidanceListParamEntity {
    public String spaceUserId;
    public String teacherId;
    public String grade;
    public String guidanceClass;
    public String subjectId;
    public String guidanceType;
    public String orderId;
    public String bookId;
    public String unitId;
}
