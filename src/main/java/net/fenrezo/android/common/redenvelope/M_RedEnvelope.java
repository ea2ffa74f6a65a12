package net.fenrezo.android.common.redenvelope;

import java.io.Serializable;

/**
 * A red envelope (a money gift) for the user.
 */
public class M_RedEnvelope implements Serializable {
    public String redEnvelopeId;
    public String redType;
    public String actionType;
    public String money;
    public String createTime;
    public String userName;
    public String userHeader;
}
