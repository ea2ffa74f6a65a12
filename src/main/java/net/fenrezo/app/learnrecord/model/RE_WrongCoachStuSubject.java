package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachStuSubject extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<SubjectTaskBean> taskList;
        public List<SubjectSelfBean> cortSubjectList;
        public List<SubjectSelfBean> uncortSubjectList;
    }

    /** A subject the student coaches on his own: coachType 1 corrects wrong questions, else practises them. */
    public static class SubjectSelfBean implements Serializable {
        public String subjectId;
        public String subjectName;
        public int coachType;
        public int questNum;
        public int uncorrectedCount;
        public int correctedCount;

        public boolean isCorrect() {
            return coachType == 1;
        }
    }

    /** A wrong-question coaching task a parent gave. */
    public static class SubjectTaskBean extends SubjectSelfBean {
        public String taskId;
        public String userIcon;
    }
}
