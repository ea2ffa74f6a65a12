/*
 * Event object carrying a single VIP description string, written through the setter and read
 * through the getter.
 */
package net.fenrezo.app.learnrecord.event;

/**
 * 全科辅导
 */
public class CoachStatusChangedEvent {

    private String mCoachVipContent;// VIP 描述

    public void setCoachVipContent(String coachVipContent) {
        mCoachVipContent = coachVipContent;
    }

    public String getCoachVipContent() {
        return mCoachVipContent;
    }
}
