/*
 * Server record of one attack or defence challenge, converted into ChallengeStudentBean rows
 * either singly or for a whole list.
 */
package net.fenrezo.xuelets.challenge.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class M_ChallengeRecord {

    public String correctRate;
    public String attackerId;
    public String defenderId;
    public String id;
    public String userName;
    public String userIcon;
    public String showAchieveIcon;
    public String monthsubject;
    public long challengeTime;

    public int challengeResult;
    public int challengeScore;
    public int challengeType;
    public int cloudCount;
    public int cloudRece;
    public int revengeType;
    public int score;

    /**
     * A null input gives an empty list, never null; otherwise each record is converted in input
     * order, so indices in both lists match.
     */
    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeRecord> list) {
        List<ChallengeStudentBean> challengeList = new ArrayList<>();
        if (list == null) {
            return challengeList;
        }
        for (M_ChallengeRecord record : list) {
            ChallengeStudentBean bean = record.toChallengeStudentBean();
            challengeList.add(bean);
        }
        return challengeList;
    }

    /**
     * Copies fields across, renaming id to challengeId, showAchieveIcon to achieveIcon, score to
     * addScore, cloudCount to addFlower and cloudRece to flowerStatus; the bean's int
     * challengeResult is left at its default.
     */
    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean bean = new ChallengeStudentBean();
        bean.challengeId = this.id;
        bean.attackerId = this.attackerId;
        bean.defenderId = this.defenderId;
        bean.userName = this.userName;
        bean.userIcon = this.userIcon;
        bean.achieveIcon = this.showAchieveIcon;
        // challengeTime is taken as epoch milliseconds and formatted with the HH:mm pattern, so
        // only hour and minute reach description.
        bean.description = DateTimeUtil.dateToString(new Date(this.challengeTime), "HH:mm");
        bean.monthsubject = this.monthsubject;
        // Numeric values become strings here, e.g. challengeResult 1 becomes "1" in result.
        bean.result = String.valueOf(this.challengeResult);
        bean.addScore = String.valueOf(this.score);
        bean.challengeScore = this.challengeScore;
        bean.addFlower = String.valueOf(this.cloudCount);
        bean.flowerStatus = String.valueOf(this.cloudRece);
        bean.revengeType = this.revengeType;
        bean.challengeType = this.challengeType;
        bean.correctRate = this.correctRate;
        bean.challengeTime = this.challengeTime;
        return bean;
    }

}
