/*
 * Serializable list of groups. Each group has an order number and its own list of
 * QuestionDto.QuestionDetailBean.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class HistoryQuestionDTO implements Serializable {
    public ArrayList<net.fenrezo.app.learnrecord.model.HistoryQuestionDTO.WrapperBean> wrapper;

    public static class WrapperBean implements Serializable {
        /**
         * Order of the group, kept as given.
         */
        public int order;
        public ArrayList<net.fenrezo.app.learnrecord.model.QuestionDto.QuestionDetailBean> challengeQueList;
    }
}
