package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReHpTop extends RE_Result {

    private List<String> statistics;

    public List<String> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<String> statistics) {
        this.statistics = statistics;
    }
}
