/*
 * Holds one answered sub-question: string ids, type, time and sort, plus a list of chosen answer
 * ids and a list of answer options. findAnswer looks an option up by id, generateAnswer rewrites
 * both lists through XLLatexUIHelper, and copy builds a second instance with new lists.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class M_AnsQue implements Serializable {

    // 小题id (带前缀) 用来确定唯一性
    private String wrappedQID;

    // 具体子题id
    private String queId;

    // 大题id
    private String parentId;

    // 题目类型
    private String type;

    // 答题时间
    private String queTime;

    private String sort;

    private List<String> aIds;

    private List<M_UserAnswerOption> answers;

    /**
     * Both lists start empty. A setter can replace either list with null, and generateAnswer and
     * copy then fail on it.
     */
    public M_AnsQue() {
        this.aIds = new ArrayList<>(3);
        this.answers = new ArrayList<>(3);
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQueTime() {
        return queTime;
    }

    public void setQueTime(String queTime) {
        this.queTime = queTime;
    }

    public List<String> getAIds() {
        return aIds;
    }

    public void setAIds(List<String> aIds) {
        this.aIds = aIds;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<M_UserAnswerOption> getAnswers() {
        return answers;
    }

    /**
     * Walks answers in order and returns the first option whose getAnswerId matches under
     * CommonUtil.equalsIgnoreCase, so "a" finds an option stored as "A". Returns null when
     * CommonUtil.isEmpty reports the list empty or when nothing matches.
     */
    public M_UserAnswerOption findAnswer(String answerId) {
        if (CommonUtil.isEmpty(answers)) {
            return null;
        }
        for (M_UserAnswerOption answer : answers) {
            if (CommonUtil.equalsIgnoreCase(answer.getAnswerId(), answerId)) {
                return answer;
            }
        }
        return null;
    }

    public void setAnswers(List<M_UserAnswerOption> answers) {
        this.answers = answers;
    }

    public void generateAnswer() {
        // aIds is swapped for the list that transformUploadValue returns. Each option below is
        // changed in place through setUserAnswer.
        aIds = XLLatexUIHelper.transformUploadValue(aIds);
        for (int i = 0; i < answers.size(); i++) {
            M_UserAnswerOption answer = answers.get(i);
            answer.setUserAnswer(XLLatexUIHelper.filterLatexString(answer.getUserAnswer()));
        }
    }

    /**
     * The copy gets new ArrayLists, so adding to or removing from them leaves this object's lists
     * alone. The M_UserAnswerOption objects are shared, so generateAnswer on the copy also filters
     * this object's user answers.
     */
    public M_AnsQue copy() {
        M_AnsQue ansQue = new M_AnsQue();
        ansQue.setAIds(new ArrayList<String>(aIds));
        ansQue.setAnswers(new ArrayList<M_UserAnswerOption>(answers));
        ansQue.setQueId(queId);
        ansQue.setParentId(parentId);
        ansQue.setType(type);
        ansQue.setQueTime(queTime);
        ansQue.setSort(sort);
        ansQue.setWrappedQID(wrappedQID);
        return ansQue;
    }

}
