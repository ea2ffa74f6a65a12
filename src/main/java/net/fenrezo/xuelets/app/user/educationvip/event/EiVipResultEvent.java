package net.fenrezo.xuelets.app.user.educationvip.event;

/**
 * Posted on the Rx bus when the school-authorization state has been fetched anew.
 */
public class EiVipResultEvent {
}
