package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * One month's cloud records with the month's totals got and used. integral is positive for a
 * gain and negative for a use.
 */
public class RE_CloudDetailList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int monthGetIntegral;
        public int monthConsumeIntegral;
        public List<CloudDetailDTO> detailList;
    }

    public static class CloudDetailDTO {
        public String title;
        public int integral;
        public long createTime;
    }
}
