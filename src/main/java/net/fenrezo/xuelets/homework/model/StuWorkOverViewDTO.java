package net.fenrezo.xuelets.homework.model;

/**
 * The objective counts add up: sample objTotalNum 5 equals objRNum 2 plus objWNum 2 plus
 * objUndoNum 1.
 */
public class StuWorkOverViewDTO {

    /**
     * sbjUncorrNum : 8
     * objTotalNum : 5
     * objWNum : 2
     * useTime : 21
     * objUndoNum : 1
     * sbjTotalNum : 4
     * sbjDNum : 0
     * sbjBNum : 0
     * sbjANum : 0
     * sbjUndoNum : 0
     * sbjCNum : 0
     * objRNum : 2
     */

    public int sbjUncorrNum;
    public int objTotalNum;
    public int objWNum;
    public int useTime;
    public int objUndoNum;
    public int sbjTotalNum;
    public int sbjDNum;
    public int sbjBNum;
    public int sbjANum;
    public int sbjUndoNum;
    public int sbjCNum;
    public int objRNum;
}
