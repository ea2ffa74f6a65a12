/*
 * Holds one day's attendance exceptions, with separate check records for single, morning and
 * afternoon punches.
 */
package net.fenrezo.app.oa.model;

public class CheckOnAttAbnormalDTO {
    public String weekDay;  //日期
    public long ytdDate;

    public CheckOnTimeDTO singleTime;  //单次打卡
    public CheckOnTimeDTO morningTime;  //早上
    public CheckOnTimeDTO afternoonTime;  //下午
}
