/*
 * Holds one question's full answer detail: stem, options, files, score counts and one answer
 * record per student. getRightAnswer builds a display string of the correct answer from optionList
 * according to itemType. findUserAnswer picks one student's record, and createJsonForReport uses
 * it to put that record ahead of the wrapper's JSON. Both walk stuWorkDetailDTOs without a check,
 * so that list must be set before either runs.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.QuestionUtils;

/**
 * itemType 1 选择题  2 判断题  3 填空题  4 分析题 11 分段选择 12 选词填空 51 推理和证明题 52 材料分析 53 实验探究 59 学案
 * itemClass 1 基础通用 2 音频题
 * contentType 1 纯文字 2 文字+图片 3 文字+视频 4 文字+音频
 */

public class RE_V3GetQuestionAnswerDetail extends RE_Result {


    /**
     * wrapper : {"unitId":"b965f6f42ce943839d2f196f7d3e4878","solutionId":"9a210e2fb28245f99bfdfd6a92df8e71","solution":"<u>I</u>","sort":"1","scoreNumDTO":{"totalNum":3,"objWNum":0,"objRNum":3,"sbjUncorrNum":0,"undoNum":0,"sbjANum":0,"sbjBNum":0,"sbjCNum":0,"sbjDNum":0},"optionList":[{"optionId":"f4201df6d5ac47b5a591cd8cee764656","itemContentOption":"选项A的内容","itemOption":"A"}],"itemType":3,"translation":"<h3>参考翻译:<\/h3><p>\r\n<br _moz_dirty=\"\"\/><\/p>","itemContent":"这是一道填空题","itemClass":2,"contentType":3,"itemFiles":[{"createTime":"2017-4-26 11:32:57","creatorId":"8f44df6e17a243d9b55a551a1e1a0376","indexNo":"1","optionId":"8529bcf61091466791e27ae76e5cfd16","resourceSize":0,"resourceTitle":"images0.jpg","resourceType":"5","resourceUrl":"files/10000/Do30.jpg"}],"userId":"8f44df6e17a243d9b55a551a1e1a0376","type":3,"itemId":"9a210e2fb28245f99bfdfd6a92df8e71","wrappedQID":"20001","identityId":"5b6ff82f804c4dbca82863baf930548c","audioKey":"TPAF6Z6QO5IO2AZT2LJT","audioDuration":70}
     */


    public WrapperBean wrapper;

    /**
     * When userId matches a record, the result is the text [userJson,wrapperJson], a two-element
     * JSON array. With no match it is the wrapper's JSON alone, not in an array, so callers must
     * accept both shapes.
     */
    public static String createJsonForReport(WrapperBean wrapper, String userId) {
        String wrapperJson = JsonUtil.objectToJson(wrapper, "stuWorkDetailDTOs");
        StuWorkDetailDTO stuWorkDetailDTO = wrapper.findUserAnswer(userId);
        if (stuWorkDetailDTO == null) {
            return wrapperJson;
        }
        String userJson = JsonUtil.objectToJson(stuWorkDetailDTO);
        // String.format places both JSON texts unchanged between brackets, separated by a comma.
        return String.format("[%s,%s]", userJson, wrapperJson);

    }

    public static class WrapperBean {
        /**
         * questions : []
         * unitId : b965f6f42ce943839d2f196f7d3e4878
         * solutionId : 9a210e2fb28245f99bfdfd6a92df8e71
         * solution : <u>I</u>
         * scoreNumDTO : {"totalNum":3,"objWNum":0,"objRNum":3,"sbjUncorrNum":0,"undoNum":0,"sbjANum":0,"sbjBNum":0,"sbjCNum":0,"sbjDNum":0}
         * optionList : [{"optionId":"f4201df6d5ac47b5a591cd8cee764656","itemContentOption":"选项A的内容","itemOption":"A"}]
         * itemType : 3
         * translation : <h3>参考翻译:</h3><p>
         * <br _moz_dirty=""/></p>
         * itemContent : 这是一道填空题
         * itemClass : 2
         * contentType : 3
         * itemFiles : [{"createTime":"2017-4-26 11:32:57","creatorId":"8f44df6e17a243d9b55a551a1e1a0376","indexNo":"1","optionId":"8529bcf61091466791e27ae76e5cfd16","resourceSize":0,"resourceTitle":"images0.jpg","resourceType":"5","resourceUrl":"files/10000/Do30.jpg"}]
         * userId : 8f44df6e17a243d9b55a551a1e1a0376
         * type : 3
         * itemId : 9a210e2fb28245f99bfdfd6a92df8e71
         * wrappedQID : 20001
         * identityId : 5b6ff82f804c4dbca82863baf930548c
         * audioKey : TPAF6Z6QO5IO2AZT2LJT
         * audioDuration : 70
         */

        public String unitId;
        public String solutionId;
        public String solution;
        public String sort;
        public ScoreNumDTOBean scoreNumDTO;
        public int itemType;
        public String translation;
        public String itemContent;
        public int itemClass;//1 基础通用 2 音乐题
        public int contentType;// 1 纯文字 2 文字+图片 3 文字+视频 4 文字+音乐
        public String userId;
        public String itemId;
        public String wrappedQID;
        public String videoUrl;
        public String audioUrl;
        public String identityId;
        public String audioKey;
        public int audioDuration;
        /**
         * getRightAnswer reads each OptionDTO's content and isCorrect, and uses its position in
         * this list.
         */
        public List<OptionDTO> optionList;
        public List<FileReSourceDTO> itemFiles;
        /**
         * One record per student, matched on studentId in findUserAnswer.
         */
        public List<StuWorkDetailDTO> stuWorkDetailDTOs;
        private List<String> answers;

        private List<FeedbackModel> mFeedbackDTOList;//仅限于查看自己时的点评

        public List<FeedbackModel> getFeedbackDTOList() {
            return mFeedbackDTOList;
        }

        public void setFeedbackDTOList(List<FeedbackModel> feedbackDTOList) {
            mFeedbackDTOList = feedbackDTOList;
        }

        /**
         * Returns null when optionList is empty. For any itemType other than 2, 3, 11 and 12 the
         * loop appends nothing, and the result is an empty string.
         */
        public String getRightAnswer() {
            if (CommonUtil.isEmpty(optionList)) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            int size = optionList.size();
            for (int i = 0; i < size; i++) {
                OptionDTO optionDTO = optionList.get(i);
                // Case itemType 3: the contents of correct options are joined with 、. Correct
                // options with contents x and z give x、z.
                if (itemType == 3) {
                    if (CommonUtil.isOne(optionDTO.isCorrect)) {
                        if (sb.length() > 0) {
                            sb.append("、");
                        }
                        sb.append(optionDTO.content);
                    }
                } else if (itemType == 2) {
                    // Case itemType 2: every option's content goes through
                    // QuestionUtils.getJudgeSymbol without checking isCorrect, and the symbols are
                    // concatenated.
                    sb.append(QuestionUtils.getJudgeSymbol(optionDTO.content));
                } else if (itemType == 12 || itemType == 11) {
                    if (CommonUtil.isOne(optionDTO.isCorrect)) {
                        // Case itemType 11 or 12: the letter comes from the option's position, not
                        // its content, and a space follows it. Correct options at indexes 0 and 2
                        // give "A C ".
                        sb.append((char) ('A' + i) + " ");
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Scans in list order and returns the first record whose studentId matches under
         * CommonUtil.equalsIgnoreCase, or null when none does.
         */
        public StuWorkDetailDTO findUserAnswer(String userId) {
            for (StuWorkDetailDTO stuWorkDetailDTO : stuWorkDetailDTOs) {
                if (CommonUtil.equalsIgnoreCase(stuWorkDetailDTO.studentId, userId)) {
                    return stuWorkDetailDTO;
                }
            }
            return null;
        }

        public static class ScoreNumDTOBean {
            /**
             * totalNum : 3
             * objWNum : 0
             * objRNum : 3
             * sbjUncorrNum : 0
             * undoNum : 0
             * sbjANum : 0
             * sbjBNum : 0
             * sbjCNum : 0
             * sbjDNum : 0
             */

            public int totalNum;
            public int objWNum;
            public int objRNum;
            public int sbjUncorrNum;
            public int undoNum;
            public int sbjANum;
            public int sbjBNum;
            public int sbjCNum;
            public int sbjDNum;
        }
    }
}
