/*
 * Pairs a code with a name as two plain string properties, with no lookup or checks between them.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class Summary implements Serializable {

    /**
     * The code and the name are independent, so setting one never updates the other.
     */
    private String summaryCode;

    public String getSummaryCode() {
        return summaryCode;
    }

    public void setSummaryCode(String summaryCode) {
        this.summaryCode = summaryCode;
    }

    private String summaryName;

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }
}
