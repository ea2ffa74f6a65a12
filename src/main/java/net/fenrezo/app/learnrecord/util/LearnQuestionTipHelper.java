/*
 * Builds HTML-styled Chinese status lines for a question flow, with font tags coloring the key
 * parts. NormalTip covers regular practice: the question line with its asker and knowledge tags,
 * right or wrong feedback, and variants for the final question. EndlessTip covers an endless
 * challenge mode: meeting an enemy and its attack, a win with or without a cloud reward, item and
 * trap effects, time-out and failure. Both build question text through getKnowledge for the tag
 * list.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;

public class LearnQuestionTipHelper {
    /**
     * Joins the names of the question's tags with commas, so tags A and B give "A,B"; a null
     * question or an empty tag list gives an empty string, which callers treat as no knowledge.
     */
    private static String getKnowledge(M_LearnQuestion questionInfo) {
        if (questionInfo == null || CommonUtil.isEmpty(questionInfo.getqTags())) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<M_KnowledgePoint> knowledgeInfos = questionInfo.getqTags();
        for (int i = 0; i < knowledgeInfos.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(knowledgeInfos.get(i).gettName());
        }
        return stringBuilder.toString();
    }

    /**
     * asker is put in front of the question line.
     */
    public static class NormalTip {
        private String asker;

        public NormalTip(String asker) {
            this.asker = asker;
        }

        /**
         * Feedback strings mark the verdict in red when wrong and green when right; the last
         * variants close the training instead of encouraging the next question.
         */
        String wrong() {
            return "<font color='#ff7f66'>解答错误</font>，不要沮丧！";
        }

        String right() {
            return "<font color='#7bf300'>解答正确</font>，并有所感悟！";
        }

        String lastWrong() {
            return "<font color='#ff7f66'>解答错误</font>，完成训练！";
        }

        String lastRight() {
            return "<font color='#7bf300'>解答正确</font>，完成训练！";
        }

        /**
         * Used for the final question of a session; answer covers the rest.
         */
        public String lastAnswer(boolean isRight) {
            return isRight ? lastRight() : lastWrong();
        }

        public String answer(boolean isRight) {
            return isRight ? right() : wrong();
        }

        /**
         * Returns an empty string when the question has no tags, so no question line is produced.
         */
        public String question(M_LearnQuestion question) {
            String knowledge = LearnQuestionTipHelper.getKnowledge(question);
            if (TextUtils.isEmpty(knowledge)) {
                return "";
            }
            return String.format("%s出了一题<font color='#ffea02'>%s</font>", asker, knowledge);
        }

        public String think() {
            return "你正在思考如何解答...";
        }

    }

    public static class EndlessTip {
        /**
         * Announces the enemy and the skill it is good at, both highlighted.
         */
        public String meetEnemy(String skill, String enemyName) {
            return String.format(Locale.CHINESE,
                    "遇到擅长<font color='#ffea02'>%s</font>的<font color='#ffea02'>%s</font>", skill, enemyName);
        }

        /**
         * Without tags the line falls back to a plain attack message naming only the enemy.
         */
        public String enemyKnowledge(String enemyName, M_LearnQuestion question) {
            String knowledge = LearnQuestionTipHelper.getKnowledge(question);
            if (TextUtils.isEmpty(knowledge)) {
                return String.format(Locale.CHINESE,
                        "<font color='#ffea02'>%s</font>突然向你攻来", enemyName);
            }
            return String.format(Locale.CHINESE,
                    "<font color='#ffea02'>%s</font>使出一招[<font color='#ffea02'>%s</font>]向你攻来",
                    enemyName, knowledge);
        }

        /**
         * Three outcomes: not defeated gives a damage line; defeated with cloudCount 0 says no
         * loot was found; otherwise the enemy name fills both name slots and the count fills %d,
         * so 3 gives three clouds.
         */
        public String right(String enemyName, int cloudCount, boolean isDefeated) {
            if (!isDefeated) {
                return String.format(Locale.CHINESE,
                        "破解成功，对<font color='#ffea02'>%s</font>造成了伤害！", enemyName);
            }
            if (cloudCount == 0) {
                return String.format(Locale.CHINESE,
                        "<font color='#7bf300'>破解成功</font>，战胜了<font color='#ffea02'>%s</font>，结果没有找到战利品",
                        enemyName);
            }
            return String.format(Locale.CHINESE,
                    "<font color='#7bf300'>破解成功</font>，战胜了<font color='#ffea02'>%s</font>，并且获得了<font color='#ffea02'>%s</font>珍藏的<font color='#ffea02'>%d</font>个云朵",
                    enemyName, enemyName, cloudCount);
        }

        public String changeQue(String enemyName) {
            return String.format(Locale.CHINESE,
                    "使用了道具，迫使<font color='#ffea02'>%s</font>更换了一招向你攻来", enemyName);
        }

        /**
         * seconds fills %d as a plain count, in both addTime and cutTime.
         */
        public String addTime(int seconds) {
            return String.format(Locale.CHINESE,
                    "使用了道具增加<font color='#ffea02'>%d</font>秒挑战时间", seconds);
        }

        public String cutTime(int seconds) {
            return String.format(Locale.CHINESE,
                    " 遭遇机关，导致每次破解时间减少<font color='#ffea02'>%d</font>秒", seconds);
        }

        public String start() {
            return "成功进入无尽大陆，开始挑战";
        }

        public String think() {
            return "你正在思考如何解答...";
        }

        /**
         * timeOut and wrong both end the challenge, one for running out of time and one for a
         * failed answer.
         */
        public String timeOut() {
            return "挑战时间耗尽，挑战失败";
        }

        public String wrong() {
            return "<font color='#ff7f66'>破解失败</font>，结束了本次挑战之旅！";
        }
    }
}
