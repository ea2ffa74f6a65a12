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
        public String durationTime;
        public String OriginalPrice;
        public String activityPrice;
        public String monthPrice;
        public boolean isSelected;
        public String content;
    }
}
