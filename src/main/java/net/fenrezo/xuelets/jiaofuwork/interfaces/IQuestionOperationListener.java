/*
 * Callbacks through which a question row reaches its host screen to change, delete or copy a
 * question, refresh the title and handle count, add, save and close taps. The row also uses it to
 * get the shared selection logic and a non-null base context.
 */
package net.fenrezo.xuelets.jiaofuwork.interfaces;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

public interface IQuestionOperationListener {
    void showNewQuestion(M_AssignHomeWorkQuestion question); //修改单项教辅作业中修改的题显示

    void deleteQuestion(M_AssignHomeWorkQuestion question);  //删除教辅作业中的题

    void updateTitle(); //更新标题

    void copyQuestion(M_AssignHomeWorkQuestion homeWorkQuestion); //复制原题

    QuestionChooseImpl getQuestionChooseImpl();

    @NonNull
    XLBaseContext getXLBaseContext();

    void onClickQuestionCount();

    void onClickAddQuestion();

    void onClickSaveQuestion();

    void onClickClose();
}
