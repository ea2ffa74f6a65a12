package net.fenrezo.xuelets.homework.interfaces;

import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

/** The smart homework screen as its question pages see it. */
public interface ISmartWorkAnswerListener {

    boolean isCurrentPage(int position);

    M_SmartUserSubmitAnswer getUserAnswer(int position);

    void slideToNext();

    String getUnitId();

    String getChallengeId();

    boolean isLastPage(int position);

    void submitToServer();
}
