/*
 * Static helpers for challenge screens. They cover image options for small badges, result and mode
 * constants, and mapping a defender's result data into a ChallengeClassmateUserEntity. They also
 * turn a yyyyMM-prefixed key into a Chinese month name, deep-copy a user answer with error
 * reporting, and build the JSON log for a question. createChallengeJsonLog merges a question's
 * options with the user's answer.
 */
package net.fenrezo.xuelets.challenge.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.model.ChallengeAnswerDTO;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;

public class ChallengeUtils {

    /** A small achievement badge: no placeholder, the view stays hidden without an icon. */
    public static net.fenrezo.android.core.image.option.ImageOption getSmallBadgeOption() {
        return new net.fenrezo.android.core.image.option.ImageOption().setNoPlaceHolder(true);
    }

    //挑战科目 0
    public static final int TYPE_CHALLENGE_SUBJECT = 0;
    //攻击班级 同学 1
    public static final int TYPE_ATTACK_CLASS_MATE = 1;
    //防守班级 同学 2
    public static final int TYPE_DEFINE_CLASS_MATE = 2;

    //失败
    public static final int CHALLENGE_RESULT_FAIL = 0;
    //成功
    public static final int CHALLENGE_RESULT_SUCCESS = 1;
    //相同
    public static final int CHALLENGE_RESULT_SAME = 2;

    /**
     * Indexed by month minus one, matching the decoding in convertSubjectMonthToChineseMonth.
     */
    private static final String[] MONTH_CHINESE_LIST = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * Copies field by field and renames as it goes: rate becomes correctPercent, score becomes
     * point and userIcon becomes avatarUrl.
     */
    public static ChallengeClassmateUserEntity mapChallengeInfo(RE_ChallengeResult.WrapperBean.DefendInfoBean defendInfoBean) {
        ChallengeClassmateUserEntity classmateUserEntity = new ChallengeClassmateUserEntity();
        classmateUserEntity.avatarUrl = defendInfoBean.userIcon;
        classmateUserEntity.userName = defendInfoBean.userName;
        classmateUserEntity.rank = defendInfoBean.rank;
        classmateUserEntity.correctPercent = defendInfoBean.rate;
        classmateUserEntity.point = defendInfoBean.score;
        classmateUserEntity.isGiveUp = defendInfoBean.isGiveUp();
        classmateUserEntity.achieveIconUrl = defendInfoBean.achieveIcon;
        classmateUserEntity.spendTime = defendInfoBean.spendTime;
        return classmateUserEntity;
    }


    public static String convertSubjectMonthToChineseMonth(String subject) {

        if (subject == null || subject.length() < 6) {
            return "";
        }

        // Reads characters 4 and 5 as the month, so a key whose positions 4 and 5 hold "07" yields
        // 七月. A string shorter than 6 characters, or one giving a month of 0 or less, yields an
        // empty string.
        String monthStr = subject.substring(4, 6);
        int month = ConvertUtil.toInt(monthStr);
        if (month <= 0) {
            return "";
        }
        return MONTH_CHINESE_LIST[month - 1];
    }


    @NonNull
    public static ChallengeUserAnswer cloneUserAnswer(@NonNull ChallengeUserAnswer answer) {
        // If deepClone throws, the error is reported with the user and question ids and the
        // original object is returned. Callers then share that instance instead of getting an
        // independent copy.
        ChallengeUserAnswer userAnswer = null;
        try {
            userAnswer = (ChallengeUserAnswer) CommonUtil.deepClone(answer);
        } catch (Exception e) {
            String message = "challenge deepClone failed，userId:" + LoginManager.getInstance().getUserId()
                    + "queId:" + answer.queId + " msg:" + e.getMessage();

            XLChallengeQuestionException exception = new XLChallengeQuestionException(message);
            XLErrorReporter.get().handle(exception);
        }
        return userAnswer != null ? userAnswer : answer;
    }
    public static String createChallengeJsonLog(M_ChallengeQuestion question, ChallengeUserAnswer userAnswer) {
        //简答
        int qType = ConvertUtil.toInt(question.qType);
        // Every type other than 3 is logged as the plain question JSON.
        if (qType != 3) {
            return JsonUtil.objectToJson(question);
        }

        //客观题如果为简答题特殊处理
        try {
            List<Object> jsonArray = new ArrayList<>();

            int j = 0;
            // j pairs each option with the user's content at the same position in
            // answerContentList.
            for (AnswersBean answer : question.answers) {
                ChallengeAnswerDTO DTO = new ChallengeAnswerDTO();
                DTO.answerId = answer.answerId;
                DTO.answerContent = answer.answerContent;
                DTO.sort = answer.sort;
                DTO.sortId = answer.sortid;
                //学生答案信息
                DTO.isStuans = "1";
                DTO.isCorrect = "1";
                DTO.sContent = userAnswer.answerContentList.get(j);

                // The option counts as answered correctly when its answerId appears in the user's
                // rightAnswerIds.
                DTO.userAnswerResult = (userAnswer.rightAnswerIds.contains(DTO.answerId) ? "1" : "0");
                j++;
                jsonArray.add(DTO);
            }
            String questionJson = JsonUtil.objectToJson(question, "answers");
            // Produces a two-element JSON array: the option DTO list first, then the question
            // serialized with "answers" passed to objectToJson.
            return String.format("[%s,%s]", JsonUtil.objectToJson(jsonArray), questionJson);
        } catch (Exception e) {
            return JsonUtil.objectToJson(question);
        }

    }

}
