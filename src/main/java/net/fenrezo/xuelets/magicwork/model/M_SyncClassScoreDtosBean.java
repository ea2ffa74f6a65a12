package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_SyncClassScoreDtosBean implements Serializable {
    public String rate;
    public String num;
    public String score;

    public String getRate() {
        return rate;
    }

    public String getNum() {
        return num;
    }

    public String getScore() {
        return score;
    }
}
