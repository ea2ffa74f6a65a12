package net.fenrezo.xuelets.app.user.vip.adpter;

public class VipFunctionAdapter {
}
