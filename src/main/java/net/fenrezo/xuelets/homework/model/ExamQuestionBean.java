/*
 * Serializable model of one exam question as received, with nested DTOs for the question body, its
 * answer options and its knowledge tags. QuestDTOBean builds fresh lists of AnswersBean and
 * M_KnowledgePoint from its DTO lists. It converts each item with that item's own toAnswersBean or
 * toKnowledgePoint, so the UI gets its shared question types.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;

public class ExamQuestionBean implements Serializable {

    public int itemDifficulty;//,           设置的难度
    public String qId;//,          题目ID
    public String desc;//,          描述卡内容
    public int itemScore;//,        题目分数
    public int itemType;//，        题目模式(1为材料题,11为单选题,12为多选题,2为判断题)
    public int rw;//,               rw=1代表本题做过（给出过答案[包括空白]），rw=2代表本题未做过
    public int sort;//,             题目排序
    public String queTime;//,       本题做题耗时(单位为秒)

    /**
     * trueAnswer and userAnswer are independent lists; nothing here aligns them or checks that
     * their lengths match.
     */
    public List<String> trueAnswer;//[      客观题正确答案(一维数组)
    public List<String> userAnswer;//       客观题用户答案(一维数组)
    public QuestDTOBean quest;

    public List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingResultDTO;//: [         主观题阅卷信息

    public static class QuestDTOBean implements Serializable {//quest        客观题题目内容
        public List<M_Resource> questFiles;//[音频/视频/图片资源]
        public List<AnswerDTOsBean> answerDTOs;//[ ] 答案列表
        public List<SolutionBean> solutionFiles;// 解析
        public List<QTagDTOsBean> qTagDTOs;    //      知识点
        public String content;//       题目文字内容信息带[SpaceG]
        public String tapeFileUrl;//   听力原文件URL
        public String videoTime;//     听力原文音频时长
        public String translate;// 文本

        /**
         * Builds a new list on each call, keeping answerDTOs order. A null answerDTOs gives an
         * empty list, never null.
         */
        public List<AnswersBean> getAnswersBeanList() {
            List<AnswersBean> result = new ArrayList<>();
            if (answerDTOs == null) {
                return result;
            }
            for (AnswerDTOsBean answerDTOsBean : answerDTOs) {
                result.add(answerDTOsBean.toAnswersBean());
            }
            return result;
        }

        /**
         * Same pattern for tags: a null qTagDTOs yields an empty list, and each tag becomes an
         * M_KnowledgePoint carrying only its name.
         */
        public List<M_KnowledgePoint> getKnowledgePointList() {
            List<M_KnowledgePoint> result = new ArrayList<>();
            if (qTagDTOs == null) {
                return result;
            }
            for (QTagDTOsBean answerDTOsBean : qTagDTOs) {
                result.add(answerDTOsBean.toKnowledgePoint());
            }
            return result;
        }
        public static class AnswerDTOsBean implements Serializable {
            public String aId;//               答案id
            public String aContent;//          答案内容
            public boolean iscorrect;//         是否为正确答案 true 是 false 否
            public boolean isStuans;//         是否为学生作答答案 true 是 false 否
            public int sortid;

            /**
             * Booleans become "1" or "0" and sortid becomes its decimal text. For example,
             * iscorrect true, isStuans false and sortid 3 give "1", "0" and "3".
             */
            public AnswersBean toAnswersBean() {
                AnswersBean answersBean = new AnswersBean();
                answersBean.answerId = aId;
                answersBean.answerContent = aContent;
                answersBean.isCorrect = iscorrect ? "1" : "0";
                answersBean.isStuans = isStuans ? "1" : "0";
                answersBean.sort = String.valueOf(sortid);
                return answersBean;
            }
        }

        public static class QTagDTOsBean implements Serializable {
            public String tName;

            public M_KnowledgePoint toKnowledgePoint() {
                M_KnowledgePoint mKnowledgePoint = new M_KnowledgePoint();
                mKnowledgePoint.settName(tName);
                return mKnowledgePoint;
            }
        }
    }

}
