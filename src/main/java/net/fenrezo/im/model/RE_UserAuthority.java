/*
 * Response model carrying a list of authority wrappers, each pairing an authCode with subject
 * entries and integer grade values. GradeDTO and SubjectDTO are serializable entries whose hash
 * and equality depend only on their ids. Two entries with the same id but different names
 * therefore count as one in sets and maps, and toString shows the name.
 */
package net.fenrezo.im.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_UserAuthority extends RE_Result {


    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements Serializable{

        public String authCode;

        public List<SubjectDTO> subject;

        public List<Integer> grade;

    }

    public static class GradeDTO implements Serializable {

        public String gradeId;

        public String gradeName;


        @Override
        public int hashCode() {
            // A null gradeId hashes the same as an empty one, so hashCode does not throw on a
            // missing id.
            return (gradeId == null ? "" : gradeId).hashCode();
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof GradeDTO) {
                // Only gradeId is compared; gradeName plays no part in equality.
                return CommonUtil.equalsIgnoreEmpty(gradeId, ((GradeDTO) obj).gradeId);
            }
            return false;
        }

        @Override
        public String toString() {
            return gradeName;
        }
    }

    public static class SubjectDTO implements Serializable {

        public String subjectId;

        public String subjectName;

        @Override
        public int hashCode() {
            // Same null handling as GradeDTO: a null subjectId hashes like an empty one, and
            // subjectName is ignored by equals.
            return (subjectId == null ? "" : subjectId).hashCode();
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof SubjectDTO) {
                return CommonUtil.equalsIgnoreEmpty(subjectId, ((SubjectDTO) obj).subjectId);
            }
            return false;
        }

        @Override
        public String toString() {
            return subjectName;
        }
    }


}
