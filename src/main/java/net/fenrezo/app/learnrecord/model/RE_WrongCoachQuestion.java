/*
 * A result type whose wrapper lists questions, each with text, ids, an int sort and type, tags,
 * skills, answers, solution text and media URLs and files.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachQuestion extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion.QuestionsBean> wrapper;

    /**
     * RE_WrongTaskQuestion.WrongQuestionBean extends this class, so any field added, renamed or
     * removed here changes that type too.
     */
    public static class QuestionsBean implements Serializable {
        public String content;
        public String questionId;
        public int sort;
        public int qType;
        public String wrappedQID;
        public List<net.fenrezo.android.ui.question.M_KnowledgePoint> qTags;
        public String solutionId;
        public String solution;
        public String videoUrl;
        public List<net.fenrezo.android.ui.question.M_QuestSkill> qQuestSkillRels;
        public List<net.fenrezo.android.ui.question.AnswersBean> answers;
        public String audioUrl;
        public String audioDuration;
        public List<net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO> itemFiles;
    }
}
