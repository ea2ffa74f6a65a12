/*
 * Holds the address of the VIP protocol page as a shared constant.
 */
package net.fenrezo.xuelets.app.user.vip.constant;

public class VipConstant {

    public static final String VIP_PROTOCOL = "http://help.vendor.example/protocol/vip_protocol.html";
}
