package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CompetitionCreditList extends RE_Result { // gen2
    public RE_CompetitionCreditList.Wrapper wrapper;

    public static class Wrapper {
        public ArrayList<CompetitionCreditDTO> rows;
        public String tfAskOneTrueDayCount;
        public String tfAskAllTrueDayCount;
    }
}
