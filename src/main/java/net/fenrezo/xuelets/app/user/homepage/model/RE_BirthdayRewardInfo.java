package net.fenrezo.xuelets.app.user.homepage.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The birthday reward: its cloud count, and whether it has been taken ("1").
 */
public class RE_BirthdayRewardInfo extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int integral;
        public String has;

        public boolean isHas() {
            return CommonUtil.isOne(has);
        }
    }
}
