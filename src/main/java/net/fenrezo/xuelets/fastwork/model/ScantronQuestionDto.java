/*
 * Upload record for one answer-card question, filled by FastWorkUtil with a type code, per-option
 * answers, a sort value and a wrapped question id.
 */
package net.fenrezo.xuelets.fastwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.ui.question.AnswersBean;

/**
 * 提交的扫描题类型
 */
public class ScantronQuestionDto implements Serializable {

    private static final long serialVersionUID = -713044957008268050L;
    public List<AnswersBean> answers;
    /**
     * 4 解答
     */
    public String queType;
    public String sort;
    public String wrappedQueId;
}
