package net.fenrezo.xuelets.app.user.wallet.event;

/**
 * Posted on the Rx bus after a withdrawal or top-up, so the wallet reloads its records.
 */
public class PickMoneyEvent {
}
