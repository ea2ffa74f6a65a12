/*
 * Carries one flag, costSuccess, read through isCostSuccess; it stays false until it is set.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CostChallengeCount extends RE_Result implements Serializable {
    private boolean costSuccess;

    public boolean isCostSuccess() {
        return costSuccess;
    }

    public void setCostSuccess(boolean costSuccess) {
        this.costSuccess = costSuccess;
    }
}
