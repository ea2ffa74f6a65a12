/*
 * A result type whose wrapper holds a ranking list and the user's own entry, both as
 * SmartCoachRankListDTO.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCoachRank extends RE_Result {
    public RE_SmartCoachRank.Wrapper wrapper;

    public static class Wrapper implements Serializable {
        public List<net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO> topOneHundredRank;
        public SmartCoachRankListDTO myRank;
    }
}
