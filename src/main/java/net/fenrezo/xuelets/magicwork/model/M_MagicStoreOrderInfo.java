/*
 * Serializable holder of five public String fields, with no accessors or validation.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

/**
 * 订单实体
 */
public class M_MagicStoreOrderInfo implements Serializable {

    public String appName;
    public String realName;
    public String price;
    public String orderTime;
    public String userIcon;

}
