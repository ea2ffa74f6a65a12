/*
 * Response to submitting learning answers. Its Serializable wrapper holds the accuracy rate,
 * counts, remaining questions, time used, correction details and one result entry per submitted
 * question, along with task and subject ids.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubmitLearnQuestion extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {

        /**
         * The wrapper and the nested result bean each declare their own serialVersionUID, so each
         * can be versioned separately.
         */
        private static final long serialVersionUID = 4091638178553335380L;

        public float rate;// 正确率
        public int totalNum;
        public int rNum;
        public int restNum;//剩余题数
        public String above;
        public String below;
        public long useTime; // 解答题目所花时间
        /**
         * Not transient, so serializing the wrapper also needs each CorrectingResultDetail to be
         * serializable at runtime.
         */
        public List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingQuestions;
        public List<SubmitResultJsonBean> submitResultJson;

        public String taskId;
        public String subjectId;
        public String subjectName;
        /**
         * Static and Serializable, so the submitResultJson entries can be serialized along with
         * the wrapper.
         */
        public static class SubmitResultJsonBean implements Serializable {
            private static final long serialVersionUID = 8008422009531558465L;

            public String qId; // 问题id
            public int type; // 3 表示填空题
            public int rw;
            public List<String> aIds;
        }

    }
}
