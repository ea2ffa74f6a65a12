/*
 * Response model with no logic: its wrapper carries an int res, an ArrayList of CheckOnClassDTO
 * entries and a List of CheckOnGradeDTO entries.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAllGradeClass extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public int res;
        public ArrayList<CheckOnClassDTO> classInfoList;
        public List<CheckOnGradeDTO> grade2ClassList;
    }
}
