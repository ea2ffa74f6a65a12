/*
 * Holds the membership tag strings and service type codes, and maps tags to types and types to
 * order-creation codes.
 */
package net.fenrezo.android.common.vip;

import net.fenrezo.android.common.tools.CommonUtil;

public class VipConstant {

    /**
     * Package-private, unlike the education tag, so only this package can reference it.
     */
    static final String APP_TYPE_TAG_VIP = "MVIP";
    public static final String APP_TYPE_TAG_EDUCATION = "EiVIP";

    public static final String VIP_PROTOCOL = "http://help.example/protocol/vip_protocol.html";

    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE";

    public static final int VIP_SERVICE_TYPE_AUTO = 0;
    public static final int VIP_SERVICE_TYPE_MEMBER = 1;
    public static final int VIP_SERVICE_TYPE_EDUCATION = 2;

    /**
     * The match ignores case: "eivip" gives 2, "mvip" gives 1, and any other tag gives 0 (auto).
     */
    public static int getVipServiceByAppType(String appType) {
        if (CommonUtil.equalsIgnoreCase(appType, APP_TYPE_TAG_EDUCATION)) {
            return VIP_SERVICE_TYPE_EDUCATION;
        } else if (CommonUtil.equalsIgnoreCase(appType, APP_TYPE_TAG_VIP)) {
            return VIP_SERVICE_TYPE_MEMBER;
        } else {
            return VIP_SERVICE_TYPE_AUTO;
        }
    }

    /**
     * 将serviceType转换为创建订单时用的serviceType，
     * 0-自动区分 1-会员 2-教育
     * */
    public static int transServiceTypeToCreateOrder(int serviceType){
        // Order creation shifts the member and education codes up by one, so 1 becomes 2 and 2
        // becomes 3, while 0 or any other value passes through unchanged.
        if (serviceType==VIP_SERVICE_TYPE_MEMBER){
            return 2;
        }else if (serviceType==VIP_SERVICE_TYPE_EDUCATION){
            return 3;
        }else{
            return serviceType;
        }

    }
}
