/*
 * Result model whose wrapper lists grades, each with a code and a display name.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Grades extends RE_Result {

    public List<GradeDTO> wrapper;

    public static class GradeDTO {

        /**
         * gradeName : 5A
         * grade : 5A
         */
        public String gradeName;
        public String grade;

        @Override
        public String toString() {
            // The display name is what toString-based widgets show.
            return this.gradeName;
        }
    }
}
