package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of chat/getRongyunToken: the token the IM client connects with.
 */
public class RE_GetRongcloudToken extends RE_Result {
    private String rongyToken;

    public String getRongyToken() {
        return rongyToken;
    }

    public void setRongyToken(String rongyToken) {
        this.rongyToken = rongyToken;
    }
}
