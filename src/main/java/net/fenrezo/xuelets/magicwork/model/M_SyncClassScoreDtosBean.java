/*
 * One score level with its rate and student count, all as text, ordered by level.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.ConvertUtil;

public class M_SyncClassScoreDtosBean implements Serializable, Comparable<M_SyncClassScoreDtosBean> {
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

    /**
     * Lower score levels first, e.g. 6 before 10.
     */
    @Override
    public int compareTo(M_SyncClassScoreDtosBean other) {
        // Both scores are converted to int and subtracted, so 6 against 10 gives -4 and sorts
        // first; equal levels give 0.
        return ConvertUtil.toIntForServer(score) - ConvertUtil.toIntForServer(other.score);
    }
}
