package net.fenrezo.android.common.update;

/**
 * A new version: upgrade "1" when there is one, force "1" when it must be installed.
 */
public class M_UpDetailDTO {
    public String upgrade;
    public String force;
    public String ver;
    public String upexplain;
    public String upgradeurl;
    public String fileMd5;
}
