/*
 * Holds one practice record as server text: score and real score, the creation time both raw and
 * formatted, the spent time already formatted, and the right rate, plus an itemType int. Each
 * getter returns its field unchanged.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_AppCenterPrcDetailInfo implements Serializable {
    public int itemType;
    public String realScore;
    public String score;
    public String createTimeFormat;
    public String createTime;
    public String formatSpendTime;
    public String rightRate;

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
