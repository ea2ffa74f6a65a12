/*
 * Describes one subject's wrong-work counts and doubles as an all-subjects entry built by
 * createAllSubjectDTO with the id ALL_SUBJECT_ID and zero counts; isAllSubjectDto recognises that
 * entry by its id alone.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class SubjectWrongWorkDetailDTO implements Serializable {
    /**
     * Keeping this value fixed lets serialized instances still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -4331691951119077281L;

    public static final String ALL_SUBJECT_ID = "000";

    /**
     * Defaults to empty strings rather than null, so hashCode takes the non-null branch unless a
     * caller sets null.
     */
    public String subjectId = "";
    public String subjectName = "";
    public int correctedCount;
    public int uncorrectedCount;
    public int totalCount;

    public static SubjectWrongWorkDetailDTO createAllSubjectDTO() {
        SubjectWrongWorkDetailDTO dto = new SubjectWrongWorkDetailDTO();
        dto.subjectId = ALL_SUBJECT_ID;
        dto.subjectName = "所有";
        return dto;
    }

    public boolean isAllSubjectDto() {
        return CommonUtil.equals(subjectId,ALL_SUBJECT_ID);
    }

    /**
     * Matches equals: identity is subjectId only, with name and counts ignored. If subjectId is
     * set to null, the hash is 0.
     */
    @Override
    public int hashCode() {
        return subjectId != null ? subjectId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false; subclasses also compare by
        // subjectId.
        if (o instanceof SubjectWrongWorkDetailDTO) {
            return CommonUtil.equals(((SubjectWrongWorkDetailDTO) o).subjectId, subjectId);
        }

        return false;
    }
}
