package net.fenrezo.xuelets.app.user.userinit.event;

public class UserInitOperateEvent {
}
