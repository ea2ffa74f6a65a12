/*
 * A reply listing the apps that were bought. Each entry names its app, book, type and subject, and
 * gives the provider, cover, price, end time and a forever flag.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetBuyAppList extends RE_Result implements Serializable {
    public List<BuyAppListItem> buyAppDTOList;


    public static class BuyAppListItem implements Serializable {
        public String appId;
        public String bookId;
        public String appType;
        public String subjectId;
        public String subjectName;
        public String productionName;
        public String appTypeName;
        public String provider;
        public boolean forever;
        public String cover;
        public String endTime;
        public String price;
    }
}
