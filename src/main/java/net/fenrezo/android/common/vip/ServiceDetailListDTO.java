/*
 * Response for the member service detail request, carrying the service id, end time, VIP flag and
 * a list of function entries. isAppTypeEducationVip checks appType case-insensitively against the
 * education tag in VipConstant.
 */
package net.fenrezo.android.common.vip;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class ServiceDetailListDTO extends RE_Result {

    public String appType;
    public String asId;
    public long endTime;
    public String isVIP;
    public List<VipFunctionDTO> memberServiceList;

    public boolean isAppTypeEducationVip() {
        return CommonUtil.equalsIgnoreCase(appType, VipConstant.APP_TYPE_TAG_EDUCATION);
    }

    public static class VipFunctionDTO {
        public String asdId;
        public String choice;
        public String content;
        public String picIcon;
        public String topContent;
    }
}
