/*
 * A result type whose wrapper lists subjects with a status, name, id, min and max numbers and a
 * coachType.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskSubject extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject.WrapperBean> wrapper;

    public static class WrapperBean implements Serializable {
        public String status;
        public int maxNum;
        public String subjectName;
        /**
         * Text, while uncorrectedCount beside it is an int, so the two are read differently.
         */
        public String correctedCount;
        public int uncorrectedCount;
        public int coachType;
        public int minNum;
        public String subjectId;
    }
}
