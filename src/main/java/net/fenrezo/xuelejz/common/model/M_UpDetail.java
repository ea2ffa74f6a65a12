/*
 * Holds the details of an app update as plain strings: version, explanation text, upgrade and
 * force values, and the download and guide URLs. RE_Update carries one of these.
 */
package net.fenrezo.xuelejz.common.model;

public class M_UpDetail {

    private String ver;
    private String upexplain;
    private String upgrade;
    /**
     * Kept as a string like the other values, so callers compare its text rather than a boolean.
     */
    private String force;
    private String upgradeurl;
    private String guideurl;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUpexplain() {
        return upexplain;
    }

    public void setUpexplain(String upexplain) {
        this.upexplain = upexplain;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public String getGuideurl() {
        return guideurl;
    }

    public void setGuideurl(String guideurl) {
        this.guideurl = guideurl;
    }
}
