/*
 * Response model that extends RE_Result with a wrapper holding an itgNum string and a list of
 * banners, where each banner carries text fields, seven numbered appBanner fields and a list of
 * single-value price entries. Every level, from the outer class down to PriceBean, implements
 * Serializable, because Java serialization walks the whole object graph and throws
 * NotSerializableException at the first reachable object that is not serializable. All members are
 * plain fields with getters and setters, so values come back exactly as they were stored.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BannerStore extends RE_Result implements Serializable {

    /**
     * Fixed version stamp: serialized copies still deserialize after compatible field changes as
     * long as this stays the same, and changing it makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 7203680823659221667L;

    /**
     * Null until set; getWrapper returns whatever was last stored, including null.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements Serializable {
        /**
         * Each nested class declares its own stamp because serialization checks the version of
         * every class in the graph separately.
         */
        private static final long serialVersionUID = 4419074234179800234L;

        /**
         * Held as a String, so any numeric use means parsing it at the caller.
         */
        private String itgNum;
        /**
         * The list object is serialized along with its elements, so it must be a serializable List
         * implementation such as ArrayList for the wrapper to serialize.
         */
        private List<BannersBean> banners;

        public String getItgNum() {
            return itgNum;
        }

        public void setItgNum(String itgNum) {
            this.itgNum = itgNum;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        /**
         * One banner entry; every field is independent and none is derived from another.
         */
        public static class BannersBean implements Serializable {
            private static final long serialVersionUID = 1613350149561383528L;

            private String createUserName;
            private String origin;
            private String bannerId;
            private String bannerName;
            /**
             * Seven parallel fields with numbered names; each has its own getter and setter, and
             * nothing here chooses among them.
             */
            private String appBanner1;
            private String appBanner2;
            private String appBanner3;
            private String appBanner4;
            private String appBanner5;
            private String appBanner6;
            private String appBanner7;
            private String imgDescribe;
            private String appUrl;
            private String viewStatus;
            private String mainColor;
            private String createUserIcon;
            /**
             * Nullable list of price entries; an empty or null list is passed through unchanged by
             * the getter.
             */
            private List<PriceBean> price;
            private String originName;
            public String getCreateUserName() {
                return createUserName;
            }

            public void setCreateUserName(String createUserName) {
                this.createUserName = createUserName;
            }

            public String getOrigin() {
                return origin;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public String getBannerId() {
                return bannerId;
            }

            public void setBannerId(String bannerId) {
                this.bannerId = bannerId;
            }

            public String getBannerName() {
                return bannerName;
            }

            public void setBannerName(String bannerName) {
                this.bannerName = bannerName;
            }

            public String getImgDescribe() {
                return imgDescribe;
            }

            public void setImgDescribe(String imgDescribe) {
                this.imgDescribe = imgDescribe;
            }

            public String getAppUrl() {
                return appUrl;
            }

            public void setAppUrl(String appUrl) {
                this.appUrl = appUrl;
            }

            public String getAppBanner1() {
                return appBanner1;
            }

            public void setAppBanner1(String appBanner1) {
                this.appBanner1 = appBanner1;
            }

            public String getAppBanner2() {
                return appBanner2;
            }

            public void setAppBanner2(String appBanner2) {
                this.appBanner2 = appBanner2;
            }

            public String getAppBanner3() {
                return appBanner3;
            }

            public void setAppBanner3(String appBanner3) {
                this.appBanner3 = appBanner3;
            }

            public String getAppBanner4() {
                return appBanner4;
            }

            public void setAppBanner4(String appBanner4) {
                this.appBanner4 = appBanner4;
            }

            public String getAppBanner5() {
                return appBanner5;
            }

            public void setAppBanner5(String appBanner5) {
                this.appBanner5 = appBanner5;
            }

            public String getAppBanner6() {
                return appBanner6;
            }

            public void setAppBanner6(String appBanner6) {
                this.appBanner6 = appBanner6;
            }

            public String getAppBanner7() {
                return appBanner7;
            }

            public void setAppBanner7(String appBanner7) {
                this.appBanner7 = appBanner7;
            }

            public String getViewStatus() {
                return viewStatus;
            }

            public void setViewStatus(String viewStatus) {
                this.viewStatus = viewStatus;
            }

            public String getMainColor() {
                return mainColor;
            }

            public void setMainColor(String mainColor) {
                this.mainColor = mainColor;
            }

            public String getCreateUserIcon() {
                return createUserIcon;
            }

            public void setCreateUserIcon(String createUserIcon) {
                this.createUserIcon = createUserIcon;
            }

            public List<PriceBean> getPrice() {
                return price;
            }

            public void setPrice(List<PriceBean> price) {
                this.price = price;
            }

            public String getOriginName() {
                return originName;
            }

            public void setOriginName(String originName) {
                this.originName = originName;
            }

            /**
             * Wraps one string value per price entry, so an element of the price list is a
             * PriceBean rather than a bare string.
             */
            public static class PriceBean implements Serializable {

                /**
                 * Changing this stamp breaks deserialization of previously stored PriceBean data,
                 * just as for the outer classes.
                 */
                private static final long serialVersionUID = 5867063718433929024L;

                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
