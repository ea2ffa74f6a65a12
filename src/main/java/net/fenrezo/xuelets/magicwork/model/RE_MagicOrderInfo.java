/*
 * A reply with a title, content and order type, plus the offers. Each offer has a type, product
 * name, active and source price, free time, and a VIP flag read through isBuyTypeVip.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MagicOrderInfo extends RE_Result implements Serializable {
    public String title;
    public String content;
    public int orderType;
    public List<RE_MagicOrderInfo.MagicOrderItem> orderDTOList;


    public static class MagicOrderItem implements Serializable {
        public String type;
        public boolean buyTypeVip;
        public String productionName;
        public String activePrice;
        public String sourcePrice;
        public String freeTime;

        public boolean isBuyTypeVip() {
            return buyTypeVip;
        }
    }
}
