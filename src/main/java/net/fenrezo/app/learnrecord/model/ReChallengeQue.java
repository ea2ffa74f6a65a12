/*
 * Response for one challenge question. Its wrapper holds subject id, name and icons, two
 * durations, an exercise id, a subject master name and a single QuestionDto.QuestionDetailBean.
 * Values pass through the accessors unchanged, and absent ones stay null or 0.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReChallengeQue extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Not Serializable, unlike the submit and endless-result wrappers.
     */
    public static class WrapperBean {

        private String subjectId;
        private String subjectName;
        /**
         * The two icon fields are separate strings for two sizes. Nothing picks one automatically;
         * the caller chooses which to read.
         */
        private String subjectIcon2x;
        private String subjectIcon3x;
        /**
         * duration and reducedDuration are independent ints with no unit. Nothing here keeps
         * reducedDuration within duration, and both read 0 when absent.
         */
        private int duration;
        private String exerciseId;
        private int reducedDuration;
        /**
         * Reuses the shared question detail type, so getUserAnswerList and getServerAnswerList
         * work on it directly. It is null when the response has no question.
         */
        private QuestionDto.QuestionDetailBean queDetailDTO;
        private String subjectMasterName;

        public String getSubjectMasterName() {
            return subjectMasterName;
        }

        public void setSubjectMasterName(String subjectMasterName) {
            this.subjectMasterName = subjectMasterName;
        }

        public int getReducedDuration() {
            return reducedDuration;
        }

        public void setReducedDuration(int reducedDuration) {
            this.reducedDuration = reducedDuration;
        }

        public String getSubjectIcon2x() {
            return subjectIcon2x;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setSubjectIcon2x(String subjectIcon2x) {
            this.subjectIcon2x = subjectIcon2x;
        }

        public String getSubjectIcon3x() {
            return subjectIcon3x;
        }

        public void setSubjectIcon3x(String subjectIcon3x) {
            this.subjectIcon3x = subjectIcon3x;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getExerciseId() {
            return exerciseId;
        }

        public void setExerciseId(String exerciseId) {
            this.exerciseId = exerciseId;
        }

        public QuestionDto.QuestionDetailBean getQueDetailDTO() {
            return queDetailDTO;
        }

        public void setQueDetailDTO(QuestionDto.QuestionDetailBean queDetailDTO) {
            this.queDetailDTO = queDetailDTO;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }
    }
}
