/*
 * Static helpers that encode a user's answers as a JSON string, reduce resource lists to URL
 * lists, and convert answer-card rows into upload DTOs. convertAnswerCardToDto works per row by
 * item type. Type 0 becomes queType "11", or "12" when more than one option is correct. Type 1
 * becomes "2" with one answer, "1" or "0". Type 2 becomes "3" with every option correct. Type 3
 * becomes "4" with no answers. Rows of types 0–2 must have a non-null option list, as repairItem
 * leaves them.
 */
package net.fenrezo.xuelets.fastwork.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class FastWorkUtil {

    public static final String FAST_WORK_ANSWER_SPLIT = "、";

    public static final String ACTION_CODE_QUESTION_SUBMIT = "ACTION_CODE_QUESTION_SUBMIT";
    public static final String ACTION_CHECK_NEED_SUBMIT = "ACTION_CHECK_NEED_SUBMIT";

    /**
     * Null or empty input gives "" rather than a JSON array. For type 12, the parts are joined
     * with no separator into a one-element array, so ["A","C"] becomes ["AC"]. Other types are
     * serialized as they are.
     */
    public static String convertUserAnswer(int itemType, List<String> answerList) {
        if (CommonUtil.isEmpty(answerList)) {
            return "";
        }
        if (itemType == 12) {
            // 多选答案拼接为一条
            StringBuilder answer = new StringBuilder();
            for (String item : answerList) {
                answer.append(item);
            }
            List<String> list = new ArrayList<>(1);
            list.add(answer.toString());
            return JsonUtil.objectToJson(list);
        }
        return JsonUtil.objectToJson(answerList);
    }

    /**
     * Drops only entries that have both fileType 5 and fileClass 1; every other URL is kept,
     * images or not. Empty input gives an empty list that cannot be changed.
     */
    public static List<String> gneImageSrcList(List<FileReSourceDTO> resourceList) {
        if (CommonUtil.isEmpty(resourceList)) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>(resourceList.size());
        for (FileReSourceDTO item : resourceList) {
            if (item.fileType == 5 && item.fileClass == 1) {
                continue;
            }
            list.add(item.fileUrl);
        }
        return list;
    }

    /**
     * Unlike gneImageSrcList, returns null on empty input, and keeps only URLs that
     * XLFileExtension.isImage accepts.
     */
    public static List<String> transRes2String(List<FileReSourceDTO> mResList) {
        if (CommonUtil.isEmpty(mResList)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (FileReSourceDTO item : mResList) {
            if (XLFileExtension.isImage(item.fileUrl)) {
                list.add(item.fileUrl);
            }
        }
        return list;
    }

    public static ArrayList<ScantronQuestionDto> convertAnswerCardToDto(List<AnswerCardItemBean> answerCardList) {
        if (CommonUtil.isEmpty(answerCardList)) {
            // Empty input gives a new, changeable empty list instead of calling the mapper.
            return new ArrayList<>(0);
        }

        // The cast holds only if CollectionUtil.map returns an ArrayList; each row is mapped to
        // one new DTO.
        return (ArrayList<ScantronQuestionDto>) CollectionUtil.map(answerCardList, new CollectionUtil.Map<AnswerCardItemBean, ScantronQuestionDto>() {
            @Override
            public ScantronQuestionDto map(AnswerCardItemBean item) {
                ScantronQuestionDto dto = new ScantronQuestionDto();
                switch (item.getItemType()) {
                    case 0:
                        mapSelect(item, dto);
                        break;
                    case 1:
                        mapJudge(item, dto);
                        break;
                    case 2:
                        mapFill(item, dto);
                        break;
                    case 3:
                        dto.queType = "4";
                        dto.answers = null;
                        break;
                    default:
                        // For unknown types the DTO is still returned, with queType and answers
                        // left null.
                        LogManager.d("unknown answer card item: " + item.getItemType());
                        break;
                }
                return dto;
            }

            private void mapSelect(AnswerCardItemBean item, ScantronQuestionDto dto) {
                int correctCount = 0;
                dto.answers = new ArrayList<>(item.getOptionList().size());
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    AnswerCardItemBean.Option option = item.getOptionList().get(i);
                    AnswersBean bean = new AnswersBean();
                    dto.answers.add(bean);
                    bean.answerContent = option.getContent();
                    // sort is the 1-based option position, so the third option gets "3".
                    bean.sort = String.valueOf(i + 1);
                    if (option.isCorrect()) {
                        correctCount++;
                        bean.isCorrect = "1";
                    } else {
                        bean.isCorrect = "0";
                    }
                }
                // For example, two correct options give "12"; one, or none at all, gives "11".
                dto.queType = correctCount > 1 ? "12" : "11";
            }

            private void mapJudge(AnswerCardItemBean item, ScantronQuestionDto dto) {
                dto.answers = new ArrayList<>(1);
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    // Only the first correct option is recorded; for example, index 1 correct
                    // gives answerContent "0". If no option is correct, answers stays empty but
                    // queType is still "2".
                    if (item.getOptionList().get(i).isCorrect()) {
                        AnswersBean bean = new AnswersBean();
                        dto.answers.add(bean);
                        if (i == AnswerCardItemBean.OPTION_JUDGE_CORRECT_INDEX) {
                            bean.answerContent = "1";
                        } else {
                            bean.answerContent = "0";
                        }
                        bean.sort = "1";
                        bean.isCorrect = "1";
                        break;
                    }
                }
                dto.queType = "2";
            }

            private void mapFill(AnswerCardItemBean item, ScantronQuestionDto dto) {
                dto.answers = new ArrayList<>(item.getOptionList().size());
                for (int i = 0; i < item.getOptionList().size(); i++) {
                    AnswerCardItemBean.Option option = item.getOptionList().get(i);
                    AnswersBean bean = new AnswersBean();
                    dto.answers.add(bean);
                    bean.answerContent = option.getContent();
                    bean.sort = String.valueOf(i + 1);
                    // Every fill option is sent as correct, with its content as the expected
                    // answer text.
                    bean.isCorrect = "1";
                }
                dto.queType = "3";
            }
        });
    }
}
