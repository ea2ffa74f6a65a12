package net.fenrezo.android.common.vip;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of memberService/servicePrice: the prices of a service.
 */
public class ServicePriceDTO extends RE_Result {
    public ArrayList<PriceDTO> priceList;
    public String content;

    public static class PriceDTO implements Serializable {
        public String priceId;
        /** The id of the price while an offer runs; empty without one. */
        public String activityPriceId;
        public String displayName;
        public String durationTime;
        public String originalPrice;
        public String activityPrice;
        public String monthPrice;
        public boolean isSelected;
        public String content;

        /** The id of the price that applies now: the offer's, else the original one. */
        public String getActiveOrOriginalId() {
            return activityPriceId == null || activityPriceId.isEmpty() ? priceId : activityPriceId;
        }

        /** The price that applies now: the offer's, else the original one. */
        public String getActiveOrOriginalPrice() {
            return activityPrice == null || activityPrice.isEmpty() ? originalPrice : activityPrice;
        }
    }
}
