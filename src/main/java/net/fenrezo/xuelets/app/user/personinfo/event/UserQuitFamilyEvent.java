package net.fenrezo.xuelets.app.user.personinfo.event;

/**
 * Posted on the Rx bus when the signed-in parent has left the child's family.
 */
public class UserQuitFamilyEvent {
}
