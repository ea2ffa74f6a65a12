package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.ui.question.AnswersBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One option of a choice question: its text or picture and whether it is right ("1"). */
public class OptionDTO implements Serializable {

    public String optionId;
    public String sortId;
    public String content;
    public String fileUrl;
    public String isCorrect;

    /** The options as the question views' answer list, in the same order. */
    public static List<AnswersBean> toAnswersBeanList(List<OptionDTO> options) {
        List<AnswersBean> list = new ArrayList<>();
        if (options == null) {
            return list;
        }
        for (OptionDTO option : options) {
            AnswersBean bean = new AnswersBean();
            bean.answerId = option.optionId;
            bean.answerContent = option.content;
            bean.isCorrect = option.isCorrect;
            bean.sort = option.sortId;
            bean.sortid = option.sortId;
            list.add(bean);
        }
        return list;
    }
}
