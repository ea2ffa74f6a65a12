package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** How many students of a class reached each level of a smart homework. */
public class RE_ScoreRadarData extends RE_Result {
    public List<ScoreRadarDTO> wrapper;

    public static class ScoreRadarDTO {
        public String scoreContext;
        public int studentNum;
    }
}
