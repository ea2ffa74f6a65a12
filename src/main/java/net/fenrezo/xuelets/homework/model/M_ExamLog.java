/*
 * A Serializable record of one exam attempt, exposed as public fields with no behavior: id, score,
 * times, icon and finish state.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_ExamLog implements Serializable {
    private static final long serialVersionUID = 4792585579545173086L;

    public String esId;

    public int score;

    public long timeStamp;

    public int answerTime;

    public String icon;

    public int finishState;

    public long startTime;

    public long endTime;

}
