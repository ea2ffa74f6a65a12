/*
 * One store app as listed, with its icon, name, maker, ids, type and price; isOrder "1" means the
 * app is ordered.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_MagicStoreAppInfo implements Serializable {
    public String appIcon;
    public String appName;
    public String makeName;
    public String isOrder;
    public String appId;
    public String appType;
    public String price;
}
