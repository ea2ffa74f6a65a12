/*
 * Static helpers that turn homework question data into display text, plus a few small lookups.
 * getStudentAnswer picks a formatter from the numeric item type: the selection and judgment
 * formatters read only the first answer entry, the fill-blank formatter joins every entry, and
 * type 4 returns the raw answer content. Each formatter puts "、" before every part and then drops
 * the first character, so the parts come out joined by "、". With colouring on, each part is
 * wrapped through QuestionUtils according to correctness. getRightAnswer builds the matching
 * correct-answer text from the option list, and the comparator orders questions by itemClass.
 */
package net.fenrezo.xuelets.homework.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;

public class HomeworkUtils {
    public static final String SUBJECT_ID_ENGLISH = "030";

    public static final int RANK_POSITION = 4;
    private static final int RANK_FIRST = 1;
    private static final int RANK_SECOND = 2;

    public static final int RANK_POSITION_ZERO = 0;

    /**
     * 是否是英语学科
     */
    public static boolean isEnglishSubject(String subjectId) {
        // The comparison goes through CommonUtil.equalsIgnoreCase, so a null subjectId does not
        // reach String methods here.
        return CommonUtil.equalsIgnoreCase(subjectId, SUBJECT_ID_ENGLISH);
    }

    /**
     * 是否是快速测评作业（作业类型13）
     */
    public static boolean isFastWork(String workTypeID) {
        // The work type is compared as the text "13"; a numeric string with padding such as "013"
        // does not match.
        return TextUtils.equals(workTypeID, String.valueOf(13));
    }

    /**
     * Always returns a new list, which is empty when CommonUtil.isEmpty reports the input empty;
     * entries are copied in order, including null fileUrl values.
     */
    public static ArrayList<String> fileListToUrls(ArrayList<FileReSourceDTO> list) {
        ArrayList<String> urls = new ArrayList<String>();
        if (!CommonUtil.isEmpty(list)) {
            for (FileReSourceDTO dto : list) {
                urls.add(dto.fileUrl);
            }
        }
        return urls;
    }

    /*
        填空题学生答案，以“、”分隔，空答案显示为“—”
        colorFul 为 true 时按对错染色
     */
    public static String getFillBlankStudentAnswer(List<AnswerOptionDTO> fillBlankContent, boolean colorFul) {
        if (CommonUtil.isEmpty(fillBlankContent)) {
            return "";
        }
        int size = fillBlankContent.size();
        StringBuilder span = new StringBuilder();
        for (int i = 0; i < size; i++) {
            AnswerOptionDTO answerOption = fillBlankContent.get(i);
            // The separator goes before every part and is stripped once at the end, e.g. contents
            // "x", "" and "y" build "、x、—、y" and return "x、—、y".
            span.append("、");
            if (TextUtils.isEmpty(answerOption.content)) {
                span.append("—");
            } else {
                if (colorFul) {
                    // Each non-empty answer is coloured by its own isRight flag; an empty answer
                    // gets the uncoloured dash whatever colorFul says.
                    span.append(QuestionUtils.wrapTextColor(answerOption.content, answerOption.isRight ? "#00b84c" : "#f14545"));
                } else {
                    span.append(answerOption.content);
                }
            }
        }
        String result = span.toString();
        // The list was non-empty, so the builder holds at least one separator and the substring
        // starts after it.
        return TextUtils.isEmpty(result) ? "" : result.substring(1, span.length());
    }

    public static String getStudentAnswer(M_Question question, boolean colorful) {
        int itemType = ConvertUtil.toInt(question.getItemType());

        // Item type 4 bypasses the option list and returns the answer content as stored, with no
        // colouring even when colorful is true.
        if (itemType == 4) {
            return question.getAnswerContent();
        }
        return HomeworkUtils.getStudentAnswer(question.getAnswerOptionList(), ConvertUtil.toInt(question.getItemType()), colorful);
    }

    public static String getStudentAnswer(List<AnswerOptionDTO> list, int itemType, boolean colorful) {
        if (CommonUtil.isEmpty(list)) {
            return "";
        }
        // Only item types 11, 12, 2 and 3 produce text; any other type, and an empty list, yields
        // "".
        switch (itemType) {
            case 11:
            case 12:
                return getSelectionAnswer(list, itemType, colorful);
            case 2:
                return getJudgeAnswer(list, colorful);
            case 3:
                return HomeworkUtils.getFillBlankStudentAnswer(list, colorful);
        }
        return "";
    }

    /**
     * 获取学生选择题答案：ABCDEF
     *
     * @param list    学生答案
     * @param colorful 是否染色
     */
    public static String getSelectionAnswer(List<AnswerOptionDTO> list, int itemType, boolean colorful) {
        // Only the first answer entry is read; it carries both the student's choice and the right
        // content.
        AnswerOptionDTO answerOptionDTO = list.get(0);
        StringBuilder span = new StringBuilder();
        // Each character of the student's option string becomes one part, so an answer "AC" is
        // split into "A" and "C".
        char[] stuOptions = answerOptionDTO.getOption(itemType).toCharArray();
        String rightOption = answerOptionDTO.getOption(itemType, answerOptionDTO.rightContent);
        boolean isRight;
        int length = stuOptions.length;
        for (int i = 0; i < length; i++) {
            span.append("、");
            String stuOption = String.valueOf(stuOptions[i]);
            if (colorful) {
                // Correctness is judged per letter by containment in the right option string, e.g.
                // student "AC" against right "AB" gives a green A and a red C, shown as "A、C".
                isRight = rightOption.contains(stuOption);
                span.append(isRight ? QuestionUtils.greenText(stuOption) : QuestionUtils.redText(stuOption));
            } else {
                span.append(stuOption);
            }
        }

        String result = span.toString();
        return TextUtils.isEmpty(result) ? "" : result.substring(1, span.length());
    }

    /**
     * 答案判断题显示
     *
     * @param list         学生答案
     * @param colorful 是否染色
     */
    public static String getJudgeAnswer(List<AnswerOptionDTO> list, boolean colorful) {
        AnswerOptionDTO answerOption = list.get(0);
        // The judgment answer is a single value taken from the first entry through getOption with
        // type 2, coloured by that entry's isRight flag.
        String noStuOption = answerOption.getOption(2);
        String spannable;
        if (colorful) {
            spannable = answerOption.isRight ?
                    QuestionUtils.greenText(noStuOption) : QuestionUtils.redText(noStuOption);
        } else {
            spannable = noStuOption;
        }
        // Lower-casing applies to the whole result, including any markup added by greenText or
        // redText.
        return spannable.toLowerCase();
    }

    public static String getRightAnswer(M_Question M_Question) {
        if (M_Question == null) {
            return "";
        }
        int type = ConvertUtil.toInt(M_Question.getItemType());

        // A null question or one without options returns "" before the item type is used.
        if (CommonUtil.isEmpty(M_Question.getOptionList())) {
            return "";
        }
        List<String> options = new ArrayList<>(M_Question.getOptionList().size());
        for (int i = 0; i < M_Question.getOptionList().size(); i++) {
            OptionDTO optionDTO = M_Question.getOptionList().get(i);
            // Type 3 collects the content of each option flagged correct, type 2 adds one word per
            // option based on its content, and types 11 and 12 add the option letter of each
            // correct option. Any other type adds nothing and ends up as "".
            if (type == 3) {
                if (CommonUtil.isOne(optionDTO.isCorrect)) {
                    options.add(optionDTO.content);
                }
            } else if (type == 2) {
                if (CommonUtil.isOne(optionDTO.content)) {
                    options.add("正确");
                } else {
                    options.add("错误");
                }
            } else if (type == 12 || type == 11) {
                // The letter comes from the option's index in the list, e.g. correct options at
                // indexes 0 and 2 give "A、C".
                if (CommonUtil.isOne(optionDTO.isCorrect)) {
                    //选择题 A B C D
                    options.add("" + (char) ('A' + i));
                }
            }
        }

        StringBuilder builder = new StringBuilder();

        for (String option : options) {
            builder.append("、");
            builder.append(option);
        }

        // The builder is empty when no option matched, so the leading separator is dropped only
        // when something was appended.
        return builder.length() > 0 ? builder.substring(1) : "";
    }

    public static int getRankIcon(int position) {
        int icon;
        // Position 1 maps to the gold icon and position 2 to silver; every other value, including
        // 0 and RANK_POSITION, falls to the copper icon.
        switch (position) {
            case RANK_FIRST:
                icon = R.mipmap.hw_icon_smartcompet_level_gold;
                break;
            case RANK_SECOND:
                icon = R.mipmap.hw_icon_smartcompet_level_silver;
                break;
            default:
                icon = R.mipmap.hw_icon_smartcompet_level_copper;

        }
        return icon;
    }

    /**
     * 判断是否是互动游戏
     * */
    public static int isGame(int workTypeId) {
        // The result is an int flag, 1 for work type 3 and 0 for any other type, not a boolean.
        return workTypeId == 3 ? 1 : 0;
    }

    //题目排序
    public static Comparator<M_Question> homeWorkCompareByItemClass() {
        return new Comparator<M_Question>() {
            @Override
            public int compare(M_Question homeworkContent, M_Question homeworkContent2) {

                // Questions are ordered by ascending itemClass as converted by ConvertUtil.toInt;
                // a question of item type 51 is ranked as itemClass 2 whatever its own class.
                int modeA = ConvertUtil.toInt(homeworkContent.getItemClass());
                int modeB = ConvertUtil.toInt(homeworkContent2.getItemClass());

                //题型51按itemClass为2排序
                if (ConvertUtil.toInt(homeworkContent.getItemType())==51){
                    modeA = 2;
                }

                if (ConvertUtil.toInt(homeworkContent2.getItemType())==51){
                    modeB = 2;
                }

                // Equal classes return 0, so a stable sort such as Collections.sort keeps their
                // incoming order.
                if (modeA < modeB) {
                    return -1;
                } else if (modeA == modeB) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };
    }
}
