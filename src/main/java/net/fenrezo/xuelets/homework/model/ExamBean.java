/*
 * Serializable value holder for one exam: ids, screen title, publish date, timing fields, finish
 * state and the answer-visibility flag. All fields are public and unvalidated.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class ExamBean implements Serializable {
    private static final long serialVersionUID = 6510100374553262307L;
    public String actionBarTitle;//界面标题
    public String esId;
    public String eeId;
    public String eneId;
    public String publishDate;
    public long durationTime;
    public int finishState;//0考试未开始，1考试进行中，2考试结束
    public boolean publishAnswer;// 是否开放试题解析，true开放，false不开放
    public long useTime;
    public long examEndTime;//考试结束时间
    public long currentTime;//服务器当前时间
}
