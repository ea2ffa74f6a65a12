package net.fenrezo.xuelets.app.user.vip.view;

public class VipPayView {
}
