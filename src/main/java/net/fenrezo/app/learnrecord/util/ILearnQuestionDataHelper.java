/*
 * Declares the question workflow: loading question tags, loading questions for given tag ids,
 * submitting answer lists, submitting tag info, and isAchieve. Every method returns void, so
 * results must reach callers by other means.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.List;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;

public interface ILearnQuestionDataHelper {
    void obtainQuestionTags();
    void obtainQuestions(List<String> questionTagIds);
    void submitAnswer(List<CorrectingQuestionModel> answerList);
    void submitAllAnswer(List<SubmitLearnDTO> submitLearnDTOList);
    void submitTagInfo();
    void isAchieve();
}
