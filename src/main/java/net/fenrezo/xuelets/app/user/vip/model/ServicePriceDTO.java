/*
 * Response model for service pricing: a list of price options plus a text field, with each
 * option's prices kept as strings.
 */
package net.fenrezo.xuelets.app.user.vip.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class ServicePriceDTO extends RE_Result {


    public ArrayList<PriceDTO> priceList;
    public String content;

    /**
     * Serializable, so a chosen price option can be passed through Java serialization, for example
     * as an Intent extra.
     */
    public static class PriceDTO implements Serializable {
        public String priceId;
        public String durationTime;
        public String OriginalPrice;
        public String activityPrice;
        public String monthPrice;
        public boolean isSelected;
        public String content;

    }
}
