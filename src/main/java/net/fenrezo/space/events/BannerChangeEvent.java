/*
 * Carries a space id and two banner strings, all three public and set by the only constructor.
 */
package net.fenrezo.space.events;

public class BannerChangeEvent {

    public String spaceId;

    public String appBanner1;

    public String appBanner2;

    public BannerChangeEvent(String spaceId, String appBanner1, String appBanner2) {
        this.spaceId = spaceId;
        this.appBanner1 = appBanner1;
        this.appBanner2 = appBanner2;
    }
}
