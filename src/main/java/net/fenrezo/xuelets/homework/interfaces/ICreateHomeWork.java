package net.fenrezo.xuelets.homework.interfaces;

import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;

/** The screen that hosts the question editors: the question being written and its saving. */
public interface ICreateHomeWork {

    M_CreateHomeWorkQuestion getQuestion();

    boolean isCreateWork();

    void saveHomeWork();
}
