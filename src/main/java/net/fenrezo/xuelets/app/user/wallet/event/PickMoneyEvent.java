package net.fenrezo.xuelets.app.user.wallet.event;

public class PickMoneyEvent {
}
