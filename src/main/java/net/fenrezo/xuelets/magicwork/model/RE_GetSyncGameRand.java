/*
 * Holds the answer to a game request: an error message, a cUrl, a cId and a limit flag.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncGameRand extends RE_Result {

    private String errorMessage;
    private String cUrl;
    private String cId;
    private int isLimit;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getCUrl() {
        return cUrl;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    /**
     * Returns true only when isLimit equals 1, so an unset field (0) reads as not limited.
     */
    public boolean isLimited() {
        return 1 ==isLimit;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }
}
