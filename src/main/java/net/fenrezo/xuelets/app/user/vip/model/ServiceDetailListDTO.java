/*
 * Response model for the member service details: an account id, a VIP flag kept as a string, an
 * end time and a list of service entries, each carrying three text fields.
 */
package net.fenrezo.xuelets.app.user.vip.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ServiceDetailListDTO extends RE_Result {


    public String asId;
    public String isVIP;
    public long endTime;
    public List<VipFunctionDTO> memberServiceList;

    /**
     * One entry of memberServiceList: its content text, an icon reference and a top line of text.
     */
    public static class VipFunctionDTO {
        public String content;
        public String picIcon;
        public String topContent;

        public VipFunctionDTO(String content, String picIcon, String topContent) {
            this.content = content;
            this.picIcon = picIcon;
            this.topContent = topContent;
        }
        public VipFunctionDTO() {
        }
    }

}
