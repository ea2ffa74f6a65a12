/*
 * Serializable goods entry; the prices and the number are strings, so they must be parsed before
 * any arithmetic.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class PropBean implements Serializable {
    public String priceVip;
    public String price;
    public String icon;
    public String content;
    public String title;
    public String number;
    public String goodsId;
}
