/*
 * Response type carrying a list of QuestionDetailListBean, the same type RE_QuestionDetailBean
 * holds singly; the setter keeps the given list itself rather than a copy.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class PracticeDetailList extends RE_Result implements Serializable {

    private List<QuestionDetailListBean> questionDetailList;

    public List<QuestionDetailListBean> getQuestionDetailList() {
        return questionDetailList;
    }

    public void setQuestionDetailList(List<QuestionDetailListBean> questionDetailList) {
        this.questionDetailList = questionDetailList;
    }

}
