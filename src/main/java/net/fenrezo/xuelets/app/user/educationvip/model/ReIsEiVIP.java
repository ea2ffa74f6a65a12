/*
 * Carries one reply of the education VIP check: isVIP is compared with EducationVipHelper.IS_VIP,
 * a non-empty onTryContent makes the helper show a pay hint, and the usable value the helper reads
 * comes from RE_Result.
 */
package net.fenrezo.xuelets.app.user.educationvip.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReIsEiVIP extends RE_Result {
    private long endTime;
    private int isVIP;
    private String onTryContent;
    private String isOnTry;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsVIP() {
        return isVIP;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public String getOnTryContent() {
        return onTryContent;
    }

    public void setOnTryContent(String onTryContent) {
        this.onTryContent = onTryContent;
    }

    public String getIsOnTry() {
        return isOnTry;
    }

    public void setIsOnTry(String isOnTry) {
        this.isOnTry = isOnTry;
    }
}
