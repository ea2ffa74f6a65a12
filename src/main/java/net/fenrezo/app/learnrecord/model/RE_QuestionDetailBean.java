/*
 * Response type carrying one question's details as a QuestionDetailListBean, the same element type
 * that PracticeDetailList holds in bulk, so both responses share one model.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_QuestionDetailBean extends RE_Result {

    /**
     * questionDetailDTO : {"knowledgeName":"乘方在实际生活中的应用","questionId":"f8292f09829f42e1a12a50aa42683e98","attribute1":null,"attribute2":null,"attrbute3":0,"source":"首发自检","difficultyCoe":0,"addTime":1465368055000,"classRanking":0,"schoolRanking":0,"classAvgScore":0,"score":0,"userScore":0,"identifiedCount":2,"attempUserNum":0}
     */

    private QuestionDetailListBean questionDetailDTO;

    /**
     * Returns null when no questionDetailDTO was set.
     */
    public QuestionDetailListBean getQuestionDetailDTO() {
        return questionDetailDTO;
    }

    public void setQuestionDetailDTO(QuestionDetailListBean questionDetailDTO) {
        this.questionDetailDTO = questionDetailDTO;
    }

}
