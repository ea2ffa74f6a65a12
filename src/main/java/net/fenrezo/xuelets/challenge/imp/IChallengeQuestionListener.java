/*
 * Callback contract by which a challenge question screen asks its host for mode, report, book and
 * voice-path context, passes user answers, toggles a loading window, and reports timeouts and
 * submit outcomes.
 */
package net.fenrezo.xuelets.challenge.imp;

import net.fenrezo.android.ui.question.ChallengeUserAnswer;

public interface IChallengeQuestionListener {
    boolean isAnswerMode();

    String getReportId();

    String getBookId();

    String getChallengeVoicePath();

    void onAnswering();

    boolean isActivityChallenge();

    void putUserAnswer(ChallengeUserAnswer challengeUserAnswer);

    void showLoadingWindow();

    void hideLoadingWindow();

    boolean isCurrentPage(int position);

    void markQuestionTimeOver(int position, boolean isTimeOver);

    void showSubmitSingleQuestionResult(boolean isCorrect, boolean isAnswerFinish, boolean isChallengeFinish);
}
