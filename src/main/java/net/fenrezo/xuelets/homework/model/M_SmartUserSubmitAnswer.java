/*
 * Collects a student's answer to one question for submission. Two lists are kept side by side:
 * answers holds id and text pairs, and aIds holds the ids, or the filled text for fill-in
 * questions. Call an initAnswer overload before addAnswerId or removeAnswerId, since those two use
 * the lists without null checks. refreshLatexAnswer converts both lists for upload, and copy makes
 * a shallow duplicate.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class M_SmartUserSubmitAnswer implements Serializable {

    private String queId;
    private String parentId;
    private int type;
    private long queTime;
    private int sort;
    private List<UserTinyAnswer> answers;
    /**
     * Runs parallel to answers for option questions; after refreshFillText it holds the filled
     * strings instead of ids.
     */
    private List<String> aIds;

    private String wrappedQID;

    public String getWrappedQID() {
        return wrappedQID;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    public static class UserTinyAnswer implements Serializable {
        private String answerId;
        private String userAnswer;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getQueTime() {
        return queTime;
    }

    public void setQueTime(long queTime) {
        this.queTime = queTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<UserTinyAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<UserTinyAnswer> answers) {
        this.answers = answers;
    }

    public List<String> getaIds() {
        return aIds;
    }

    public void setaIds(List<String> aIds) {
        this.aIds = aIds;
    }

    /**
     * Replaces both lists with new empty ones, discarding any earlier answer.
     */
    public void initAnswer() {
        answers = new ArrayList<>(4);
        aIds = new ArrayList<>(4);
    }

    /**
     * Rebuilds both lists from the question's options; a question with no options leaves them
     * empty. question must not be null.
     */
    public void initAnswer(net.fenrezo.android.ui.question.M_Question question) {
        initAnswer();

        if (CommonUtil.isEmpty(question.getAnswers())) {
            //没选项
            return;
        }

        // For qType 3 every option is recorded, with its content as the user answer. For any other
        // type, only options whose isStuans flag is one are kept.
        boolean answerOption = ConvertUtil.toInt(question.getQType()) == 3;

        for (net.fenrezo.android.ui.question.M_Question.AnswersEntity entity : question.getAnswers()) {
            if (!answerOption && !CommonUtil.isOne(entity.getIsStuans())) {
                //类型3接受全部选项，其他类型只接受学生选中的选项
                continue;
            }

            UserTinyAnswer userTinyAnswer = new UserTinyAnswer();
            userTinyAnswer.setAnswerId(entity.getAnswerId());
            userTinyAnswer.setUserAnswer(entity.getsContent());

            answers.add(userTinyAnswer);
            aIds.add(entity.getAnswerId());
        }
    }

    /**
     * aIds is refilled in place with the transformed values, so any other holder of this list sees
     * the change. Each answer's text is replaced by its filtered form. Null or empty lists are
     * skipped.
     */
    public void refreshLatexAnswer() {
        if (!CommonUtil.isEmpty(aIds)) {
            List<String> aIdsFinal = XLLatexUIHelper.transformUploadValue(aIds);
            aIds.clear();
            aIds.addAll(aIdsFinal);
        }

        if (!CommonUtil.isEmpty(answers)) {
            for (UserTinyAnswer answer : answers) {
                answer.setUserAnswer(XLLatexUIHelper.filterLatexString(answer.getUserAnswer()));
            }
        }
    }

    /**
     * aIds.remove drops only the first exact, case-sensitive match. The answers search ignores
     * case and likewise removes only the first match.
     */
    public void removeAnswerId(String optionId) {
        aIds.remove(optionId);

        int index = -1;
        for (int i = 0; i < answers.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(answers.get(i).getAnswerId(), optionId)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            answers.remove(index);
        }
    }

    /**
     * Each list gets the id only when it is absent, so repeated calls add nothing; a new answer
     * carries no user text. aIds is checked case-sensitively, while the answers check ignores
     * case.
     */
    public void addAnswerId(String answerId) {
        if (!aIds.contains(answerId)) {
            aIds.add(answerId);
        }

        if (!isAnswersContains(answerId)) {
            UserTinyAnswer userAnswer = new UserTinyAnswer();
            userAnswer.setAnswerId(answerId);
            answers.add(userAnswer);
        }
    }

    /**
     * Returns false for a null or empty list; otherwise compares ids ignoring case.
     */
    public boolean isAnswersContains(String answerId) {
        if (CommonUtil.isEmpty(answers)) {
            return false;
        }
        for (UserTinyAnswer answer : answers) {
            if (CommonUtil.equalsIgnoreCase(answer.answerId, answerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用填空内容重建答案，aIds 中存放的是填写的内容
     */
    public void refreshFillText(HashMap<String, String> fillEditList) {
        // Existing lists are cleared rather than replaced, so a copy made earlier, which has its
        // own lists, is unaffected.
        if (answers == null) {
            answers = new ArrayList<>(4);
        } else {
            answers.clear();
        }
        if (aIds == null) {
            aIds = new ArrayList<>(4);
        } else {
            aIds.clear();
        }

        // Both lists follow HashMap iteration order, not insertion order. Each entry contributes
        // its key as the answer id and its value as both the user answer and the aIds element.
        // Example: {"b1":"cat"} gives answers [b1/cat] and aIds [cat].
        Set<Map.Entry<String, String>> stateSet = fillEditList.entrySet();
        for (Map.Entry<String, String> entry : stateSet) {
            String key = entry.getKey();
            String userAnswer = entry.getValue();

            UserTinyAnswer answerInstance = new UserTinyAnswer();
            answerInstance.setAnswerId(key);
            answerInstance.setUserAnswer(userAnswer);
            answers.add(answerInstance);
            aIds.add(userAnswer);
        }
    }

    /**
     * The copy gets new lists, but the UserTinyAnswer objects inside are shared, so
     * refreshLatexAnswer on either instance changes the text both see. An empty source list leaves
     * the copy's list null, so call initAnswer on the copy before adding or removing.
     */
    public M_SmartUserSubmitAnswer copy() {
        M_SmartUserSubmitAnswer m_smartUserSubmitAnswer = new M_SmartUserSubmitAnswer();
        //不做deep-copy
        if (!CommonUtil.isEmpty(aIds)) {
            List<String> aIds = new ArrayList<>(this.aIds);
            m_smartUserSubmitAnswer.setaIds(aIds);
        }
        if (!CommonUtil.isEmpty(answers)) {
            List<UserTinyAnswer> answers = new ArrayList<>(this.answers);
            m_smartUserSubmitAnswer.setAnswers(answers);
        }
        m_smartUserSubmitAnswer.setQueId(queId);
        m_smartUserSubmitAnswer.setParentId(parentId);
        m_smartUserSubmitAnswer.setType(type);
        m_smartUserSubmitAnswer.setQueTime(queTime);
        m_smartUserSubmitAnswer.setSort(sort);
        m_smartUserSubmitAnswer.setWrappedQID(wrappedQID);
        return m_smartUserSubmitAnswer;
    }
}
