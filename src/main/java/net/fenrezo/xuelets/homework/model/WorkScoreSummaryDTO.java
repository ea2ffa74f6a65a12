package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** Counts of a homework, for the class or one student: submissions, results, time, talk. */
public class WorkScoreSummaryDTO implements Serializable {

    public int totalStuNum;
    public int submitStuNum;
    public int repairSubStuNum;
    /** milliseconds */
    public long avgUseTime;
    public int communicateNum;
    public int commentsNum;
    public int praiseNum;
    public int objTotalNum;
    public int objRNum;
    public int objWNum;
    public int objUndoNum;
    public int sbjTotalNum;
    public int sbjANum;
    public int sbjBNum;
    public int sbjCNum;
    public int sbjDNum;
    public int sbjUncorrNum;
    public int sbjUndoNum;
}
