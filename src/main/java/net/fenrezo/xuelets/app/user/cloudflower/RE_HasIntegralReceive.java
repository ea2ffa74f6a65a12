package net.fenrezo.xuelets.app.user.cloudflower;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The cloud balance and how many finished tasks still have their reward to take.
 */
public class RE_HasIntegralReceive extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int hasIntegral;
        public int hasFinish;
    }
}
