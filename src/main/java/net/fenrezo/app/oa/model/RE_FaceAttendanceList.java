/*
 * Face attendance answer: a count, a student list and the classes grouped by grade.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_FaceAttendanceList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public int noFaceAttCount;
        public List<FaceManagerStuDTO> amStudentList;
        public List<GradeBean> grade2ClassList;

        public static class GradeBean implements Serializable {
            public int grade;
            public String gradeName;
            /**
             * The grade's class rows as FaceManagerEntity, the same type RE_ClassRoomSituation
             * uses for its classCameraDTOList.
             */
            public List<FaceManagerEntity> classCardList;
        }
    }
}
