package net.fenrezo.xuelets.qualitywork.interfaces;

import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

/**
 * A view that shows one item of an evaluation subject and gives back the user's answer.
 */
public interface IQualityQuestionView {
    void bindData(RE_EvalItem.EvalItemDetail detail);

    /**
     * @return the answer to submit, or null when there is none or it did not change
     */
    SubmitEvalAnswerDetailDTO getUserAnswer();

    /**
     * @return false while an attachment of the answer is not uploaded yet
     */
    boolean isAttachUploaded();
}
