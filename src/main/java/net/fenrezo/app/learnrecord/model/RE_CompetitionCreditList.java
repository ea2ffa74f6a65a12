/*
 * A result type extending RE_Result whose wrapper holds credit rows and two day counts. The counts
 * are kept as text, not numbers.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CompetitionCreditList extends RE_Result {
    public RE_CompetitionCreditList.Wrapper wrapper;

    public static class Wrapper implements Serializable {
        public ArrayList<CompetitionCreditDTO> rows;
        public String tfAskOneTrueDayCount;
        public String tfAskAllTrueDayCount;
    }
}
