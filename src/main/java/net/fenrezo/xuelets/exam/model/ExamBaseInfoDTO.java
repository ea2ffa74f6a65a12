/*
 * Serializable exam header data: titles, publisher, class, time window, full score and duration,
 * plus display state for a header showing the top three.
 */
package net.fenrezo.xuelets.exam.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ExamBaseInfoDTO implements Serializable {
    public int eType;
    public String examName;

    public String subTitle;//副标题

    public String teacherName;//发布者
    public String className;
    public long beginTime;
    public long endTime;
    public int uType;
    public int fullScore;
    public int durationTime;
    public String remark;
    public int sourceType;
    //前三名模型数组和局部刷新使用
    public boolean isShowHeadView = true;
    public int first;
    public int second;
    public int third;

    /**
     * Gives the remark for display, substituting "无" when remark is null or has length zero
     * (TextUtils.isEmpty covers both).
     */
    public String getDecorateRemark() {
        if (TextUtils.isEmpty(remark)) {
            return "无";
        } else {
            return remark;
        }
    }
}
