/*
 * Carries a ChallengeRankSelectorHelper together with two flags, one for a rank type change and
 * one for a data change; the constructor sets all three and each has a setter.
 */
package net.fenrezo.xuelets.challenge.event;

import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;

public class ChallengeSelectionChangeEvent {

    private ChallengeRankSelectorHelper helper;
    private boolean isRankTypeChange;
    private boolean isDataChange;

    /**
     * Both flags are booleans, so passing them in swapped order still compiles; the rank type flag
     * comes first and the data flag second.
     */
    public ChallengeSelectionChangeEvent(ChallengeRankSelectorHelper helper, boolean isRankTypeChange, boolean isDataChange) {
        this.helper = helper;
        this.isRankTypeChange = isRankTypeChange;
        this.isDataChange = isDataChange;
    }

    public boolean isDataChange() {
        return isDataChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }

    public boolean isRankTypeChange() {
        return isRankTypeChange;
    }

    public void setRankTypeChange(boolean rankTypeChange) {
        isRankTypeChange = rankTypeChange;
    }

    public ChallengeRankSelectorHelper getHelper() {
        return helper;
    }

    public void setHelper(ChallengeRankSelectorHelper helper) {
        this.helper = helper;
    }
}
