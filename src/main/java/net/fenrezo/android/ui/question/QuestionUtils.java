/*
 * Static helpers that turn question data and a learner's answers into per-option display states,
 * draw fill-in answers as underlined, colored spans in a TextView, and convert or look up answer
 * and question models. The option-state methods each return a HashMap whose values come from
 * OptionStateEnum. Most are keyed by option id, and the word-question method is keyed by word
 * text. getHomeworkOptionState picks between the parent rule and getSelectOptionState by question
 * type and login role. Every fill-text binder ends in bindFillTextAnswer, which builds one
 * SpannableStringBuilder and sets it on the view once. All fields are constant strings.
 */
package net.fenrezo.android.ui.question;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.span.UnderlineImageSpan;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public class QuestionUtils {

    /**
     * Shown in place of an empty blank so that its underline span still has width;
     * bindFillTextAnswer adds two more spaces on each side.
     */
    public static final String FILL_EMPTY_PLACE_HOLDER = "   ";

    private static final String COLOR_HEX_QUESTION_RIGHT = "#23C865";
    private static final String COLOR_HEX_QUESTION_WRONG = "#FF5647";

    public static final String USER_NOT_ANSWER = "未进行作答";

    public static final String COLOR_HEX_GREEN = "#00b84c";
    public static final String COLOR_HEX_RED = "#f14545";

    private static final String NO_ANSWER_TIP = "暂无答案";

    /**
     * 家长查看选择题：未作答时全部置灰，否则只显示选择状态
     */
    @NonNull
    public static HashMap<String, OptionStateEnum> getHomeworkParentSelectOptionState(@NonNull List<String> answerUserIds, @NonNull List<AnswersBean> answerList) {
        // Whether any option was picked is worked out once, before the loop, so the choice applies
        // to every option. Example: options A, B and C with user ids [B] give A Empty, B Selected
        // and C Empty, while [] gives Disable for all three. If two options share an answerId,
        // they share one key and the later option's state is kept.
        HashMap<String, OptionStateEnum> resultMap = new HashMap<>(answerList.size());
        boolean isSelectQuestionAnswered = isSelectQuestionAnswered(answerUserIds, answerList);
        for (int i = 0; i < answerList.size(); i++) {
            AnswersBean answer = answerList.get(i);
            if (!isSelectQuestionAnswered) {
                resultMap.put(answer.answerId, OptionStateEnum.Disable);
            } else {
                boolean isUserAnswer = answerUserIds.contains(answer.answerId);
                resultMap.put(answer.answerId, isUserAnswer ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            }
        }
        return resultMap;
    }

    @NonNull
    public static HashMap<String, OptionStateEnum> getHomeworkOptionState(String questionType, @NonNull List<AnswersBean> answerList, List<String> answerUserIds, boolean isUserQuestion, boolean isShowCorrect, boolean isClosed) {
        // The type string is parsed with ConvertUtil.toIntForServer. Only types 2, 11 and 12 get
        // states; any other type returns an empty map, so the caller finds no key for any option.
        int type = ConvertUtil.toIntForServer(questionType);
        int answerCount = answerList.size();

        // A null selection is replaced by answerCount empty strings so that the contains checks
        // further down run on a non-null list.
        if (answerUserIds == null) {
            answerUserIds = new ArrayList<>(answerCount);
            for (int i = 0; i < answerCount; i++) {
                answerUserIds.add("");
            }
        }
        switch (type) {
            case 2:
            case 11:
            case 12:
                // A parent viewing a user's own question goes through the parent rule. In every
                // other case isUserQuestion is passed on as isShowSelect, so a user's own question
                // shows only which options were picked.
                if (isUserQuestion && LoginManager.getInstance().isParent()) {
                    return QuestionUtils.getHomeworkParentSelectOptionState(answerUserIds, answerList);
                } else {
                    return getSelectOptionState(answerUserIds, answerList, isUserQuestion, isShowCorrect, isClosed);
                }
            default:
                return new HashMap<>(answerList.size());
        }
    }

    @NonNull
    public static HashMap<String, OptionStateEnum> getSelectOptionState(@NonNull List<String> selectedAnswerList, @NonNull List<AnswersBean> options, boolean isShowSelect, boolean isShowCorrect, boolean isClosed) {
        // isShowSelect takes priority over isShowCorrect, and isClosed only matters when neither
        // is set. Example: A has isCorrect 0 and is picked, B has a non-zero isCorrect, and C has
        // isCorrect 0 and is not picked. With isShowCorrect true, they become A Wrong, B Correct
        // and C Disable. With both flags false and isClosed false, A is Wrong while B and C are
        // Disable, because an unpicked option never shows as Correct there.
        HashMap<String, OptionStateEnum> resultMap = new HashMap<>(options.size());
        for (int i = 0; i < options.size(); i++) {
            AnswersBean answer = options.get(i);
            boolean isUserAnswer = selectedAnswerList.contains(answer.answerId);
            if (isShowSelect) {
                // 只显示是否选择
                resultMap.put(answer.answerId, isUserAnswer ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            } else {
                if (isShowCorrect) {
                    //判题
                    if (CommonUtil.isNotZero(answer.isCorrect)) {
                        resultMap.put(answer.answerId, OptionStateEnum.Correct);
                    } else {
                        resultMap.put(answer.answerId, isUserAnswer ? OptionStateEnum.Wrong : OptionStateEnum.Disable);
                    }
                } else {
                    //非判题
                    if (isUserAnswer) {
                        // Once the question is closed, a picked option is greyed out instead of
                        // being judged.
                        if (isClosed) {
                            resultMap.put(answer.answerId, OptionStateEnum.Selected_Gray);
                        } else {
                            if (CommonUtil.isNotZero(answer.isCorrect)) {
                                resultMap.put(answer.answerId, OptionStateEnum.Correct);
                            } else {
                                resultMap.put(answer.answerId, OptionStateEnum.Wrong);
                            }
                        }
                    } else {
                        resultMap.put(answer.answerId, OptionStateEnum.Disable);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * 单词选择题各选项的状态
     */
    public static HashMap<String, OptionStateEnum> getWordSelectOptionState(String userAnswer, List<String> options, String answer, boolean isShowSelect, boolean isKeepSelected) {
        // Keyed by the word text itself, so equal words share one entry and the later word's state
        // is kept. Example: options [cat, dog], answer dog and user answer cat. Both flags false
        // gives cat Wrong and dog Correct. isKeepSelected gives cat Selected and dog Correct.
        // isShowSelect gives cat Selected and dog Empty.
        HashMap<String, OptionStateEnum> selectMap = new HashMap<>(options.size());
        boolean isUserAnswerInput;
        for (int i = 0; i < options.size(); i++) {
            String wordOption = options.get(i);

            //用户选项
            isUserAnswerInput = CommonUtil.equals(userAnswer, wordOption);
            if (isShowSelect) {
                //只显示是否选择
                selectMap.put(wordOption, isUserAnswerInput ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            } else if (isKeepSelected && isUserAnswerInput) {
                // 未判题，但选择过
                selectMap.put(wordOption, OptionStateEnum.Selected);
            } else {
                if (CommonUtil.equals(wordOption, answer)) {
                    selectMap.put(wordOption, OptionStateEnum.Correct);
                } else {
                    selectMap.put(wordOption, isUserAnswerInput ? OptionStateEnum.Wrong : OptionStateEnum.Empty);
                }
            }
        }
        return selectMap;
    }

    /**
     * 是否选择了任一选项
     */
    private static boolean isSelectQuestionAnswered(@NonNull List<String> userAnswer, List<AnswersBean> options) {
        // Stops at the first option whose id is in userAnswer. Ids in userAnswer that match no
        // option are ignored, and an empty options list gives false.
        for (AnswersBean option : options) {
            if (userAnswer.contains(option.answerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取填空题用户作答的状态
     *
     * @return 每个空对应的状态
     */
    @NonNull
    public static HashMap<String, OptionStateEnum> getInputOptionState(@NonNull List<M_UserAnswerOption> userOptions, @NonNull List<String> answerIdList, boolean isUserQuestion) {
        // When no user options exist, a fresh list is built and the caller's list is left as it
        // was. Otherwise, records for missing blanks are appended to the caller's own list, so
        // that list grows as a side effect.
        if (CommonUtil.isEmpty(userOptions)) {
            userOptions = new ArrayList<>(answerIdList.size());
            for (String answerId : answerIdList) {
                userOptions.add(new M_UserAnswerOption(answerId, ""));
            }
        } else {
            //已进行作答，但作答数据可能不全
            for (String answerId : answerIdList) {
                if (searchUserAnswerById(answerId, userOptions)) {
                    continue;
                }
                userOptions.add(new M_UserAnswerOption(answerId, ""));
            }
        }
        HashMap<String, OptionStateEnum> stateMap = new HashMap<>(answerIdList.size());
        for (int i = 0; i < answerIdList.size(); i++) {
            String answerId = answerIdList.get(i);
            // Every id in answerIdList now has a record, so this lookup finds one for each blank.
            M_UserAnswerOption userOption = findUserAnswerById(answerId, userOptions);
            String userAnswer = userOption.getUserAnswer();
            if (isUserQuestion) {
                stateMap.put(answerId, TextUtils.isEmpty(userAnswer) ? OptionStateEnum.Empty : OptionStateEnum.Selected);
            } else {
                // When isUserQuestion is false, an empty blank is judged Wrong without reading
                // isUserCorrect.
                if (TextUtils.isEmpty(userAnswer)) {
                    stateMap.put(answerId, OptionStateEnum.Wrong);
                } else {
                    stateMap.put(answerId, userOption.isUserCorrect() ? OptionStateEnum.Correct : OptionStateEnum.Wrong);
                }
            }
        }
        return stateMap;
    }

    /**
     * Returns the first non-null record whose id matches through CommonUtil.equalsIgnoreCase, or
     * null if none does. searchUserAnswerById uses the same match but only reports whether one
     * exists.
     */
    private static M_UserAnswerOption findUserAnswerById(String answerId, List<M_UserAnswerOption> userOptions) {
        for (M_UserAnswerOption userOption : userOptions) {
            if (userOption != null && CommonUtil.equalsIgnoreCase(userOption.getAnswerId(), answerId)) {
                return userOption;
            }
        }
        return null;
    }

    private static boolean searchUserAnswerById(String answerId, List<M_UserAnswerOption> userOptions) {
        for (M_UserAnswerOption userOption : userOptions) {
            if (userOption == null) {
                continue;
            }
            if (CommonUtil.equalsIgnoreCase(userOption.getAnswerId(), answerId)) {
                return true;
            }
        }
        return false;
    }

    public static void bindFillTextUserAnswer(@NonNull TextView tv, List<M_Question.AnswersEntity> answers) {

        List<String> answerContentList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();

        // Each answer's color depends on whether CommonUtil.isOne holds for its user answer
        // result. Both lists keep the answers' order, so index i in each refers to the same blank
        // in bindFillTextAnswer.
        int correctColor = tv.getResources().getColor(R.color.color_answer_right);
        int wrongColor = tv.getResources().getColor(R.color.color_answer_wrong);
        for (M_Question.AnswersEntity answer : answers) {
            answerContentList.add(answer.getsContent());
            colorList.add(CommonUtil.isOne(answer.getUserAnswerResult()) ? correctColor : wrongColor);
        }
        bindFillTextAnswer(tv, answerContentList, colorList);
    }

    /**
     * 以下划线样式逐段显示答案
     */
    public static void bindFillTextAnswer(@NonNull TextView tv, List<String> textList, List<Integer> colorList) {
        if (CommonUtil.isEmpty(textList)) {
            tv.setText(NO_ANSWER_TIP);
            return;
        }
        TextPaint textPaint = tv.getPaint();
        SpannableStringBuilder finalText = new SpannableStringBuilder();
        // Each item becomes two spaces, then the text (or FILL_EMPTY_PLACE_HOLDER when empty),
        // then two more spaces, all under one UnderlineImageSpan. An unspanned two-space gap
        // separates items. Example: ["ab", ""] gives a span from 0 to 6, a gap from 6 to 8, and a
        // span over seven spaces from 8 to 15.
        for (int i = 0; i < textList.size(); i++) {
            int start = finalText.length();
            String item = textList.get(i);
            String showText = "  " + (TextUtils.isEmpty(item) ? FILL_EMPTY_PLACE_HOLDER : item) + "  ";
            finalText.append(showText);
            // When getItem yields null for index i, for instance when colorList is shorter than
            // textList, the view's current text color is used instead.
            Integer color = CommonUtil.getItem(colorList, i);
            if (color == null) {
                color = tv.getCurrentTextColor();
            }
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins that span, but
            // text inserted at its end does not.
            finalText.setSpan(new UnderlineImageSpan(textPaint, showText, color), start, finalText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (i != textList.size() - 1) {
                finalText.append("  ");
            }
        }
        tv.setText(finalText);
    }

    public static void bindFillTextServerAnswer(@NonNull TextView tv, List<String> serverAnswer, @ColorInt int textColor) {
        if (CommonUtil.isEmpty(serverAnswer)) {
            tv.setText(NO_ANSWER_TIP);
            return;
        }
        // One copy of textColor per item, so every blank is drawn in the same color.
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < serverAnswer.size(); i++) {
            colors.add(textColor);
        }
        bindFillTextAnswer(tv, serverAnswer, colors);
    }

    public static void bindFillTextAnswer(@NonNull TextView tv, String serverAnswer, @ColorInt int textColor) {
        // A single string always forms a one-item list, so even an empty or null string is shown
        // as an underlined placeholder rather than NO_ANSWER_TIP.
        List<String> textList = new ArrayList<>();
        textList.add(serverAnswer);
        bindFillTextServerAnswer(tv, textList, textColor);
    }

    public static void bindFillTextServerAnswer(@NonNull TextView tv, List<String> serverAnswer) {
        bindFillTextServerAnswer(tv, serverAnswer, tv.getCurrentTextColor());
    }

    public static List<String> answerBeanToAnswerIds(List<AnswersBean> data) {
        // Empty input gives a new empty list. Otherwise ids come out in the input's order,
        // duplicates included.
        if (CommonUtil.isEmpty(data)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>(data.size());
        for (AnswersBean answersBean : data) {
            result.add(answersBean.answerId);
        }
        return result;
    }

    public static List<String> answerEntityToAnswerIds(List<M_Question.AnswersEntity> data) {
        // Same rule as answerBeanToAnswerIds, but each id is read with getAnswerId.
        if (CommonUtil.isEmpty(data)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>(data.size());
        for (M_Question.AnswersEntity entity : data) {
            result.add(entity.getAnswerId());
        }
        return result;
    }

    public static boolean isSelectQuestion(String questionType) {
        // Uses plain string equality, so only the exact strings "11" and "12" count; unlike in
        // getHomeworkOptionState, type 2 is not included.
        return CommonUtil.equals("11", questionType) || CommonUtil.equals("12", questionType);
    }

    public static String getJudgeSymbol(String rightAnswer) {
        String result;
        // Any value that CommonUtil.isOne rejects and that does not match 正确 gives "X"; this
        // includes null.
        if (CommonUtil.isOne(rightAnswer) || CommonUtil.equalsIgnoreCase(rightAnswer, "正确")) {
            result = "√";
        } else {
            result = "X";
        }
        return result;
    }

    /**
     * @param check 用户答案是否正确
     * @return 用户答案颜色
     */
    public static int getQuestionColorRes(boolean check) {
        // Returns a color resource id, not a color value, so callers must resolve it through
        // Resources, as bindFillTextUserAnswer does.
        return check ? R.color.color_answer_right : R.color.color_answer_wrong;
    }

    public static String getQuestionColorHex(boolean isCorrect) {
        return isCorrect ? COLOR_HEX_QUESTION_RIGHT : COLOR_HEX_QUESTION_WRONG;
    }

    /**
     * 按整数累加各题的答题时间
     */
    public static int getQuestionTime(Map<Integer, ChallengeUserAnswer> userMap) {
        // Entries with an empty queTime are skipped, and the rest are parsed with
        // ConvertUtil.toIntForServer and added. Example: "12", "" and "30" sum to 42.
        int questionTime = 0;
        if (!CommonUtil.isEmpty(userMap)) {
            for (Map.Entry<Integer, ChallengeUserAnswer> answerEntry : userMap.entrySet()) {
                ChallengeUserAnswer userAnswer = answerEntry.getValue();
                if (TextUtils.isEmpty(userAnswer.queTime)) {
                    continue;
                }
                questionTime = questionTime + ConvertUtil.toIntForServer(userAnswer.queTime);
            }
        }
        return questionTime;
    }

    public static <T extends M_Question> T searchQuestion(List<T> questionList, String questionId) {
        if (CommonUtil.isEmpty(questionList)) {
            return null;
        }

        // Skips null entries and compares ids through CommonUtil.equalsIgnoreCase, returning the
        // first match; getQuestionById instead uses exact String.equals.
        for (T question : questionList) {
            if (question == null || !CommonUtil.equalsIgnoreCase(question.getQuestionId(), questionId)) {
                continue;
            }
            return question;
        }
        return null;
    }

    public static String wrapTextColor(String str, boolean isCorrect) {
        return wrapTextColor(str, isCorrect ? COLOR_HEX_GREEN : COLOR_HEX_RED);
    }

    public static String redText(String str) {
        return wrapTextColor(str, COLOR_HEX_RED);
    }

    public static String greenText(String str) {
        return wrapTextColor(str, COLOR_HEX_GREEN);
    }

    public static String wrapTextColor(String text, String color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text matching the img pattern, meaning "<img" followed later by a space, an optional
        // slash and ">", is returned unchanged with no font tag. Other text is wrapped; for
        // example, redText("a") gives a font tag with COLOR_HEX_RED around "a". Empty or null text
        // gives "".
        Pattern p = Pattern.compile("<img.* /?>");
        Matcher m = p.matcher(text);
        if (m.find()) {
            return text;
        }
        return String.format("<font color='%s'>%s</font>", color, text);
    }

    public static <T extends M_Question> T getQuestionById(List<T> questionList, String questionId) {
        if (CommonUtil.isEmpty(questionList)) {
            return null;
        }

        // Returns the first question whose id exactly equals questionId, or null if the list is
        // empty or nothing matches.
        for (T question : questionList) {
            if (question.getQuestionId() != null && question.getQuestionId().equals(questionId)) {
                return question;
            }
        }
        return null;
    }

    public static int getAnswerTextLength(String answerString) {
        if (TextUtils.isEmpty(answerString)) {
            return 0;
        }

        if (!answerString.contains("||") && !answerString.contains("|")) {
            return answerString.length();
        }
        //认为包含分隔符时，是选取内容最长的一段作为长度
        String regex = answerString.contains("||")
                ? "\\|{2}"
                : "\\|";

        // When "||" is present, the text is split on pairs of pipes; otherwise it is split on
        // single pipes. The length of the longest piece is returned. Example: "ab||cde" gives 3,
        // and "a|bcd" gives 3.
        String[] split = answerString.split(regex);

        int length = 0;
        for (String s : split) {
            if (s.length() > length) {
                length = s.length();
            }
        }
        return length;
    }

    public static HashMap<String, OptionStateEnum> getOptionState(@NonNull List<M_Question.AnswersEntity> answerEntityList, boolean isUserQuestion) {
        // The learner's picks are the entries whose isStuans passes CommonUtil.isOne. For the
        // user's own question, picks show as Selected_Gray and the rest as Disable; otherwise they
        // show as Selected and Empty.
        HashMap<String, OptionStateEnum> resultMap = new HashMap<>(answerEntityList.size());
        for (int i = 0; i < answerEntityList.size(); i++) {
            M_Question.AnswersEntity answer = answerEntityList.get(i);
            if (isUserQuestion) {
                resultMap.put(answer.getAnswerId(), CommonUtil.isOne(answer.getIsStuans()) ? OptionStateEnum.Selected_Gray : OptionStateEnum.Disable);
            } else {
                resultMap.put(answer.getAnswerId(), CommonUtil.isOne(answer.getIsStuans()) ? OptionStateEnum.Selected : OptionStateEnum.Empty);
            }
        }
        return resultMap;
    }

    public static List<M_Question.AnswersEntity> parseAnswerEntityList(List<AnswersBean> data) {
        // Null input gives null, not an empty list. A null element becomes a null entry, because
        // parseAnswerEntity returns null for it.
        if (data == null) {
            return null;
        }
        List<M_Question.AnswersEntity> result = new ArrayList<>();
        for (AnswersBean datum : data) {
            result.add(parseAnswerEntity(datum));
        }
        return result;
    }

    @Nullable
    public static M_Question.AnswersEntity parseAnswerEntity(AnswersBean data) {
        if (data == null) {
            return null;
        }
        // Only answerId, answerContent, isCorrect and sort are copied; the entity's other fields
        // keep their defaults.
        M_Question.AnswersEntity result = new M_Question.AnswersEntity();
        result.setAnswerId(data.answerId);
        result.setAnswerContent(data.answerContent);
        result.setIsCorrect(data.isCorrect);
        result.setSort(data.sort);
        return result;
    }

    public static String getVoiceAnalysisScoreByLevel(int level) {
        // Levels 1 to 3 map to A to C; 4, 0 and every other value, negatives included, fall
        // through to D.
        switch (level) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
            case 0:
            default:
                return "D";
        }
    }

    public static String getLevelByScore(int score) {
        // Above 85 is A, so 85 itself is B; 70 to 85 is B, 55 to 69 is C, and anything below 55 is
        // D.
        if (score > 85) {
            return "A";
        } else if (score >= 70) {
            return "B";
        } else if (score >= 55) {
            return "C";
        } else {
            return "D";
        }
    }

}
