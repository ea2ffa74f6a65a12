/*
 * Response on top of RE_Result with two ints, the user's integration and the integration consumed,
 * both read and written through getter/setter pairs. The consumeIntegration field is declared
 * after its accessors, which Java allows.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReCloudCount extends RE_Result {

    private int userIntegration;

    public int getUserIntegration() {
        return userIntegration;
    }

    public void setUserIntegration(int userIntegration) {
        this.userIntegration = userIntegration;
    }

    public int getConsumeIntegration() {
        return consumeIntegration;
    }

    public void setConsumeIntegration(int consumeIntegration) {
        this.consumeIntegration = consumeIntegration;
    }

    private int consumeIntegration;
}
