/*
 * Response with the detail of one question: type, content, media, solution, option list,
 * per-student work, feedback and option statistics. getRightAnswer turns the option list into a
 * display string whose form depends on itemType.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.FeedbackModel;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class RE_ExamQuestionAnswerDetail extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {
        public int itemType;
        public int itemClass;
        public String itemContent;
        public String translation;
        public int audioDuration;
        public String audioUrl;
        public String videoUrl;
        public String solution;
        public ScoreNumDTOBean scoreNumDTO; //选项统计数据
        public String solutionId;
        public List<OptionDTO> optionList;


        public List<FileReSourceDTO> itemFiles;
        public List<StuWorkDetailDTO> stuWorkDetailDTOs;
        public String userId;
        public String identityId;
        public int contentType;
        public String itemId;
        public String unitId;
        public String sort;

        public String audioKey;
        private List<String> answers;
        private List<FeedbackModel> mFeedbackDTOList;

        /**
         * The feedback list is private and can only be reached through this getter and setter.
         */
        public List<FeedbackModel> getFeedbackDTOList() {
            return mFeedbackDTOList;
        }

        public void setFeedbackDTOList(List<FeedbackModel> feedbackDTOList) {
            mFeedbackDTOList = feedbackDTOList;
        }

        /**
         * Returns null when optionList is empty; otherwise it builds a string option by option.
         * Item types other than 2, 3, 11 and 12 give an empty string.
         */
        public String getRightAnswer() {
            if (CommonUtil.isEmpty(optionList)) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            int size = optionList.size();
            for (int i = 0; i < size; i++) {
                OptionDTO optionDTO = optionList.get(i);
                // Type 3 joins with "、" the content of the options that CommonUtil.isOne marks
                // correct. For example, correct contents x and y give "x、y".
                if (itemType == 3) {
                    if (CommonUtil.isOne(optionDTO.isCorrect)) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("、");
                        }
                        stringBuilder.append(optionDTO.content);
                    }
                } else if (itemType == 2) {
                    if (CommonUtil.isOne(optionDTO.content)) {
                        stringBuilder.append("√");
                    } else {
                        stringBuilder.append("×");
                    }
                } else {
                    if (itemType == 12 || itemType == 11) {
                        if (CommonUtil.isOne(optionDTO.isCorrect)) {
                            // Types 11 and 12 append the option's letter, taken from its index,
                            // plus a space. Correct options at indexes 0 and 2 give "A C ", with a
                            // trailing space.
                            stringBuilder.append((char) ('A' + i) + " ");
                        }
                    }
                }
            }
            return stringBuilder.toString();
        }


        //选项统计数据
        public static class ScoreNumDTOBean {
            /**
             * Per-category answer counts, with totalNum as the overall count.
             */
            public int sbjCNum;
            public int undoNum;
            public int objWNum;
            public int totalNum;
            public int sbjDNum;
            public int objRNum;
            public int sbjANum;
            public int sbjUncorrNum;
            public int sbjBNum;

        }
    }
}
