/*
 * A score with its record count, both kept as server text and returned by the getters unchanged.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_MagicWorkInfo_Record implements Serializable {
    public String score;
    public String recordCount;

    public String getScore() {
        return score;
    }

    public String getRecordCount() {
        return recordCount;
    }
}
