package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The cloud balance after a task's reward is taken.
 */
public class RE_ReceiveIntegral extends RE_Result {
    public int wrapper;
}
