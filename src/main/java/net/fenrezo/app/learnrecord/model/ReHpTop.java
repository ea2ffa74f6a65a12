/*
 * A result type whose private statistics field holds a list of HpTopDTO entries behind a plain
 * getter and setter.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReHpTop extends RE_Result {

    private List<net.fenrezo.app.learnrecord.model.dto.HpTopDTO> statistics;

    public List<net.fenrezo.app.learnrecord.model.dto.HpTopDTO> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<net.fenrezo.app.learnrecord.model.dto.HpTopDTO> statistics) {
        this.statistics = statistics;
    }
}
