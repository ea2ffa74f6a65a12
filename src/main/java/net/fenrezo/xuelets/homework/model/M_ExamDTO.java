/*
 * A Serializable record of one exam, exposed as public fields with no logic: ids, subject, grade,
 * type, publish date, timing values and a flag for publishing answers.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_ExamDTO implements Serializable {

    /**
     * A fixed UID lets serialized copies still load after compatible field additions.
     */
    private static final long serialVersionUID = -9110050711241741069L;

    public String eeId;

    public String subjectId;

    public int grade;

    public String epId;

    public int eType;

    public String eneId;

    public String publishDate;

    public long beginTime;

    public long endTime;

    public int durationTime;

    public long timeLeft;

    public boolean publishAnswer;

}
