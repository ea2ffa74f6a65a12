/*
 * Public-field summary of one student's work: identity, class name, time values and counts grouped
 * under the obj and sbj prefixes, with no behaviour or validation.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_Student implements Serializable {
    public String studentId;
    public String stuName;
    public String stuIcon;
    public int useTime;
    public int objTotalNum;
    public int objRNum;
    public int objWNum;
    public int objUndoNum;
    public long subTime;
    public int sbjTotalNum;
    public int sbjANum;
    public int sbjBNum;
    public int sbjCNum;
    public int sbjDNum;
    public int sbjUncorrNum;
    public int sbjUndoNum;

    public String className;
}
