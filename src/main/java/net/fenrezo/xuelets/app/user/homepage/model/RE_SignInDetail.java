/*
 * Maps the sign-in reply: a wrapper with today's flag, a day value and one entry per day with its
 * signed flag, double-day flag and points. Each int flag is read as a boolean through
 * CommonUtil.isOne.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SignInDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int todaySigned;
        public int day;
        public List<DetailListBean> detailList;

        public boolean isTodaySigned() {
            return CommonUtil.isOne(todaySigned);
        }

        public static class DetailListBean {
            public int signed;
            public int doubleDay;
            public int integral;

            public boolean isSigned() {
                return CommonUtil.isOne(signed);
            }

            public boolean isDoubleDay() {
                return CommonUtil.isOne(doubleDay);
            }
        }
    }
}
