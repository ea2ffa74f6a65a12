package net.fenrezo.xuelets.homework.interfaces;

/** A page asks its host screen to do an action (ACTION_* names), with the action's values. */
public interface IInteractiveListener {

    void doActionCMD(String action, Object... objs);
}
