/*
 * Public fields read directly by callers, with small checks on the ad flag and the usage quota.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * isOut 1 无次数限制，0则受次数控制
 * surplusNum 余下次数
 */

public class Re_Jurisdiction extends RE_Result {

    public JurisdictionResult wrapper;

    public int isParentShowAD;

    public boolean isParentShowAd() {
        return CommonUtil.isOne(isParentShowAD);
    }

    public class JurisdictionResult {
        public int isOut;
        public int limitNum;
        public int surplusNum;
        public String context;

        public boolean isVip() {
            return CommonUtil.isOne(isOut);
        }

        /**
         * For example, isOut 0 with surplusNum 2 gives true, isOut 0 with surplusNum 0 gives
         * false, and isOut 1 gives true at any count.
         */
        public boolean canUse() {
            return isOut == 1 || surplusNum > 0;
        }
    }

}
