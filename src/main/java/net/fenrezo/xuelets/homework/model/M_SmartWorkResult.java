/*
 * Public-field result of one smart work challenge: score and target, right and total counts, tip
 * texts, time used and a replay flag.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_SmartWorkResult implements Serializable {

    public String challengeId;

    public String level;

    //分数
    public int score;

    //评价
    public String scoreContext;
    //提示
    public String tip;

    public int totalNum;

    public int rightNum;

    //目标分数
    public int aimScore;

    //是否可以再玩一次(1-可以)
    public int isPlay;

    //用时
    public long useTime;

    /**
     * Only 1 allows a replay; the default 0 and any other value do not.
     */
    public boolean canRePlay() {
        return isPlay == 1;
    }
}
