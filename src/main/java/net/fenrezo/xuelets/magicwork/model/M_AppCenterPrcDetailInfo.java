package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_AppCenterPrcDetailInfo implements Serializable {
    public int itemType;
    private String realScore;
    private String score;
    private String createTimeFormat;
    private String createTime;
    private String formatSpendTime;
    private String rightRate;

    public String getRealScore() {
        return realScore;
    }

    public String getScore() {
        return score;
    }

    public String getCreateTimeFormat() {
        return createTimeFormat;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFormatSpendTime() {
        return formatSpendTime;
    }

    public String getRightRate() {
        return rightRate;
    }
}
