/*
 * Response holding a list of question details. Each QuestionDetailBean carries the question's
 * fields, its answer options, files, knowledge tags and solutions. It also offers two conversions
 * of qAnswers. getUserAnswerList pulls out what the learner answered, and getServerAnswerList maps
 * every option into an AnswersBean. Both build a new list on each call and leave qAnswers
 * untouched.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO;

public class QuestionDto extends RE_Result {
    /**
     * The payload list; it stays null when the response carries none.
     */
    public ArrayList<QuestionDetailBean> wrapper;

    public static class QuestionDetailBean {

        public String qId;
        public String content;
        public int ctentType;
        public int type;
        public int order;
        public int sortId;
        public String challengeId;
        public String audioUrl;
        public String wrappedQID;
        public int rw;
        public String audioDuration;
        public List<M_KnowledgePoint> qTags;
        public List<QAnswesBean> qAnswers;
        public List<M_Resource> questFiles;
        public List<FileReSourceDTO> itemFiles;

        public List<SolutionBean> solutions;

        /**
         * realPosition and qTime are plain public fields, and neither conversion method reads
         * them.
         */
        public int realPosition;
        public long qTime; //答题用时

        /**
         * Inner (non-static) class, so every instance is tied to an enclosing QuestionDetailBean.
         */
        public class QAnswesBean {
            /**
             * aId : string
             * sortid : 0
             * iscorrect : true
             * aContent : string
             * isstuans : true
             * scontent : string
             */

            public String aId;
            public int sortid;
            public boolean iscorrect;
            public String aContent;
            public boolean isstuans;
            public String scontent;
        }

        /**
         * When CommonUtil.isEmpty reports qAnswers as empty, the result is a new empty list.
         * Otherwise the output depends on type. For example, with type 3 and options whose
         * scontent is "cat", then null, the result is ["cat", ""]. For any other type, with
         * options a1 (isstuans true) and a2 (false), the result is ["a1"].
         */
        public List<String> getUserAnswerList() {
            List<String> userAnswerList = new ArrayList<>();
            if (!CommonUtil.isEmpty(qAnswers)) {
                for (QAnswesBean qAnswesBean : qAnswers) {
                    // type 3 keeps one entry per option, in qAnswers order, so positions line up
                    // with the blanks. Other types keep only the chosen ids.
                    if (type == 3) {
                        //填空题答案
                        userAnswerList.add(qAnswesBean.scontent == null ? "" : qAnswesBean.scontent);
                    } else {
                        //选项题答案
                        if (qAnswesBean.isstuans) {
                            userAnswerList.add(qAnswesBean.aId);
                        }
                    }
                }
            }
            return userAnswerList;
        }

        /**
         * Builds one AnswersBean for each option in qAnswers order. Booleans become "1" or "0"
         * strings, and sortid becomes its decimal text, so sortid 2 gives sort "2". If qAnswers is
         * empty, the result is an empty list.
         */
        public List<AnswersBean> getServerAnswerList() {
            List<AnswersBean> serverAnswerList = new ArrayList<>();
            if (!CommonUtil.isEmpty(qAnswers)) {
                for (QAnswesBean qAnswesBean : qAnswers) {
                    AnswersBean answersBean = new AnswersBean();
                    answersBean.answerContent = qAnswesBean.aContent;
                    answersBean.answerId = qAnswesBean.aId;
                    // iscorrect and isstuans are both encoded the same way: true gives "1" and
                    // false gives "0".
                    answersBean.isCorrect = qAnswesBean.iscorrect ? "1" : "0";
                    answersBean.sort = String.valueOf(qAnswesBean.sortid);
                    answersBean.isStuans = qAnswesBean.isstuans ? "1" : "0";
                    serverAnswerList.add(answersBean);
                }
            }

            return serverAnswerList;
        }
    }
}
