/*
 * Holds one classmate entry of a challenge list and converts it, singly or as a list, into the
 * ChallengeStudentBean form; the list helper applies the single conversion to each element in
 * order.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_ChallengeClassmate implements Serializable {

    /** challengeScore
     * : 积分score
     * areaCode : 地区编码
     * classId : 班级id
     * className : 班级说明
     * achiveIcon : 成就图标
     * challengeFlag : 是否已经挑战过。
     * grade : 年级
     * userIcon : 头像
     */

    public int challengeScore;
    public String areaCode;
    public String userName;
    public String classId;
    public String className;
    public String userId;
    public String achiveIcon;
    public boolean challengeFlag;
    public int challengeResult;
    public String schoolName;
    public int grade;
    public String schoolId;
    public String userIcon;
    public int rank;
    public int score;

    /**
     * Copies the id, name and icons. schoolName becomes description. challengeScore is stored
     * twice, as the int challengeScore and as the string addScore (15 becomes "15"). rank is
     * stored as its decimal string. areaCode, classId, className, challengeFlag, grade, schoolId
     * and score are not copied.
     */
    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean challengeStudentBean = new ChallengeStudentBean();
        challengeStudentBean.userId = userId;
        challengeStudentBean.userName = userName;
        challengeStudentBean.userIcon = userIcon;
        challengeStudentBean.achieveIcon = achiveIcon;
        challengeStudentBean.description = schoolName;
        challengeStudentBean.addScore =String.valueOf(challengeScore);
        challengeStudentBean.rank = String.valueOf(rank);
        challengeStudentBean.challengeScore = challengeScore;
        challengeStudentBean.challengeResult = challengeResult;
        return challengeStudentBean;
    }

    /**
     * A null input gives an empty list rather than null, and element order is kept.
     */
    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeClassmate> m_challengeClassmateList) {
        List<ChallengeStudentBean> result = new ArrayList<>();
        if (m_challengeClassmateList != null) {
            for (M_ChallengeClassmate item : m_challengeClassmateList) {
                result.add(item.toChallengeStudentBean());
            }
        }
        return result;
    }

}
